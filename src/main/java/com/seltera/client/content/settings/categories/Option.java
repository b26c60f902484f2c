/*
 * Contract for one settings row: its widget kind and its label.
 */
package com.seltera.client.content.settings.categories;

import com.seltera.client.content.settings.SettingKind;

public interface Option {
    SettingKind getOption();

    String getLabel();
}
