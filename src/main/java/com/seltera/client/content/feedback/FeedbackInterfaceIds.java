/*
 * Static interface ids for the feedback panel's components. FeedbackSubmitter reads
 * feedbackInputId to hide the input field once feedback has been sent.
 */
package com.seltera.client.content.feedback;

/**
 * IDs for feedback interface button details.
 **/

public class FeedbackInterfaceIds {
    public static int feedbackPanelId = 50562;
    public static int feedbackTitleId = 50762;
    public static int feedbackSubmitId = 51000;
    public static int feedbackBackId = 51100;
    public static int feedbackInputId = 51200;
}
