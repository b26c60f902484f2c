package com.seltera.client.worldmap;

/**
 * What the world map's tabs switch: the map function icons (Icons), the location labels (Names),
 * the spawn markers (Events) and the search panel (Legend). Everything starts shown.
 */
final class MapToggles {

    private boolean iconsShown = true;
    private boolean namesShown = true;
    private boolean eventsShown = true;
    private boolean legendShown = true;

    boolean isIconsShown() {
        return iconsShown;
    }

    boolean isNamesShown() {
        return namesShown;
    }

    boolean isEventsShown() {
        return eventsShown;
    }

    boolean isLegendShown() {
        return legendShown;
    }

    void toggleIcons() {
        iconsShown = !iconsShown;
    }

    void toggleNames() {
        namesShown = !namesShown;
    }

    void toggleEvents() {
        eventsShown = !eventsShown;
    }

    void toggleLegend() {
        legendShown = !legendShown;
    }
}
