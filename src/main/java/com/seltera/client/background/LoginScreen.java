/*
 * Renders the client's login screen into a pixel buffer and turns mouse clicks and typed
 * characters into edits of the username, password, authenticator code and password-reset fields,
 * and into login requests. drawLoginFrame draws one frame and handles the clicks inside it.
 * handleKeyInput drains queued characters into whichever field loginScreenCursorPos selects.
 * attemptLogin checks the credentials, redraws with a "Connecting" message and calls the client's
 * login. Most field values are static state on Client, so the screen, the key handler and the
 * client share them directly. While the message stays "Connecting", a daemon Timer task redraws
 * animated dots every 50 ms, and paintLoginBuffer copies the buffer to the window, scaled in
 * resizable mode.
 */
package com.seltera.client.background;

import com.seltera.client.Client;
import com.seltera.client.Content;
import com.seltera.client.Rasterizer;
import com.seltera.client.PixelBuffer;
import com.seltera.client.Sprite;
import com.seltera.client.text.TextWrapper;
import com.seltera.client.Utils;
import com.seltera.client.GameSettings;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Timer;
import java.util.TimerTask;

public class LoginScreen {
    /**
     * Current step of the login flow. attemptLogin sets LOGGING_IN and handleKeyInput puts it back
     * to LOG_IN. drawLoginFrame draws the login and cancel buttons only in these two states.
     */
    public static LoginState state = LoginState.LOG_IN;
    /**
     * Counts attempts that passed the empty-field check in attemptLogin, whether or not
     * loginEnabled let them go out; nothing here resets it.
     */
    public static int loginAttempts = 0;

    /**
     * When false, login attempts are skipped.
     */
    public static Boolean loginEnabled = true;

    /**
     * Last message that was wrapped; comparing against it lets drawLoginFrame re-wrap only when
     * the login message changes, instead of on every frame.
     */
    private static String lastLoginMessage = "";
    /**
     * Wrapped lines of lastLoginMessage; starts empty, so no message is drawn until the first
     * wrap.
     */
    private static String[] loginMessageLines = new String[0];

    /**
     * Set while a ConnectingTimerTask is scheduled, so repeated attempts don't stack timers; the
     * task clears it when it cancels itself.
     */
    public static boolean connectingTimerStarted = false;
    /**
     * Used in resizable mode only. getLoginImageProducer creates it on first use at the fixed game
     * size and reuses it; fixed mode uses the client's title screen buffer instead.
     */
    private static PixelBuffer loginImageProducer;
    /**
     * Reused surface on which paintLoginBuffer composes the background and the login buffer before
     * handing the result to the window Graphics.
     */
    private static final OffscreenBuffer offscreenBuffer = new OffscreenBuffer();

    //Animated "Connecting..." dots
    private static int dotStep;
    /**
     * Counts timer runs since the dots last changed. At 6 it advances dotStep, which cycles 0 to 4
     * and sets connectingDots to that many dots.
     */
    private static int dotTickCounter;
    private static String connectingDots = "";

    /**
     * Draws the login screen, or the reset password or authenticator panel when open.
     *
     * @param acceptInput whether the login and cancel buttons respond to clicks
     * @param displayLogo whether to draw the login screen content and attempt a login
     */
    public static void drawLoginFrame(boolean acceptInput, boolean displayLogo) {
        // Each frame starts by clearing loggedInSuccessful and resetting the image producers and
        // login buffer, so it is drawn from scratch. Rasterizer.end in the finally block closes
        // the begin below even if drawing throws.
        Client.loggedInSuccessful = false;
        Client.instance.resetImageProducers();
        clearLoginBuffer();
        Rasterizer.reset();
        Rasterizer.begin();
        try {
            // Mouse positions are converted from window to game coordinates, so the fixed hit
            // boxes below also work in resizable mode.
            final ViewportScale viewport = ViewportScale.forCurrentScreen();
            final int mouseX = viewport.toGameX(Client.instance.mouseX);
            final int mouseY = viewport.toGameY(Client.instance.mouseY);
            int centerX = ViewportScale.fixedWidth / 2;
            int centerY = ViewportScale.fixedHeight / 2;

            // The background is loaded on the first frame that finds none; the logo is drawn only
            // while no background image is available.
            if (!Client.clientBackground.hasImage())
                Client.clientBackground.load();

            if (Client.logo != null && !Client.clientBackground.hasImage())
                Client.logo.drawSprite(centerX - (Client.logo.width / 2), 25);

            	Client.cacheSprite[969].drawSprite(202, 173);

            // Auto-login fires on every frame that accepts input, using the stored credentials.
            if (GameSettings.autoLogin) {
                if (acceptInput && GameSettings.autoLogin) {
                    Client.instance.login(Client.instance.myUsername, Client.instance.myPassword, false);
                }
            }
            // Each field gets a '|' cursor when it is focused and loopCycle % 40 is under 20, so
            // the cursor shows for 20 cycles out of every 40. At loopCycle 45 the remainder is 5
            // and it shows; at 65 it is 25 and it hides. Password fields are masked before the
            // cursor is added.
            String myUsername = "" + Client.instance.myUsername + (Client.instance.loginScreenCursorPos == 0 & Client.loopCycle % 40 < 20 ? "|" : "");
            String myPassword = "" + TextWrapper.maskText(Client.instance.myPassword) + (Client.instance.loginScreenCursorPos == 1 & Client.loopCycle % 40 < 20 ? "|" : "");
            String myAuthCode = "" + Client.capitalize(Client.googleAuthenticationCode) + (Client.instance.loginScreenCursorPos == 2 & Client.loopCycle % 40 < 20 ? "|" : "");
            String myResetCode = "" + Client.capitalize(Client.resetPasswordCode) + (Client.instance.loginScreenCursorPos == 3 & Client.loopCycle % 40 < 20 ? "|" : "");
            String myPass = "" + TextWrapper.maskText(Client.newPassword) + (Client.instance.loginScreenCursorPos == 4 & Client.loopCycle % 40 < 20 ? "|" : "");
            String myPassRe = "" + TextWrapper.maskText(Client.reNewPassword) + (Client.instance.loginScreenCursorPos == 5 & Client.loopCycle % 40 < 20 ? "|" : "");
            // The reset-password panel replaces the whole login form: it draws its own controls
            // and returns before the form code below runs.
            if (Client.resetPasswordInterfaceOpen) {
                Client.cacheSprite[1315].drawSprite(0, 0);
                Sprite exit1 = Client.cacheSprite[148];
                Sprite exitHover1 = Client.cacheSprite[149];
                Sprite accept1 = Client.cacheSprite[1373];
                Sprite acceptHover1 = Client.cacheSprite[1374];
                Sprite confirm1 = Client.cacheSprite[1319];
                Sprite confirmHover1 = Client.cacheSprite[1320];
                Sprite disabled1 = Client.cacheSprite[1323];
                Client.cacheSprite[1372].drawSprite(centerX - 146, centerY - 84);
                // Stage 1 asks for the recovery code; any other stage asks for the new password
                // twice.
                if (Client.resetPasswordStage == 1) {
                    Client.instance.newBoldFont.drawCenteredString("Successfully Sent Recovery Email", 360, 195, 589571, 0);
                    Client.instance.smallText.drawText(true, 250, 12303291, "Your recovery code has been sent to your email", 220);
                    Client.instance.smallText.drawText(true, 250, 12303291, "check your spam folder if it hasn't appeared", 235);
                    Client.instance.smallText.drawText(true, 250, 16777215, "Enter Code: ", 255);
                    if (Client.isWithInClicked(250, 515, 260, 285, false)) {
                        Client.instance.loginScreenCursorPos = 3;
                    }
                    if (Client.wrongCodeEntered)
                        Client.instance.smallText.drawText(true, 250, 16711680, "Code entered wrong, please try again", 315);
                    accept1.drawSprite(250, 260);
                    if (mouseX >= 250 && mouseX <= 515 && mouseY >= 260 && mouseY <= 285) {
                        acceptHover1.drawSprite(250, 260);
                    }
                    // Continue stays disabled until the code is longer than 5 characters. With the
                    // 6-character cap in handleKeyInput, that means a full code. While it is
                    // disabled, the wrong-code warning is also cleared.
                    if (Client.resetPasswordCode.length() <= 5) {
                        Client.wrongCodeEntered = false;
                        disabled1.drawTransparentSprite(450, 295, 256);
                        Client.instance.newBoldFont.drawCenteredString("Continue", 484, 315, 10066329, 0);
                    } else {
                        confirm1.drawSprite(450, 295);
                        if (mouseX >= 451 && mouseX <= 516 && mouseY >= 296 && mouseY <= 323) {
                            confirmHover1.drawSprite(450, 295);
                        }
                        if (Client.isWithInClicked(451, 516, 296, 323, false)) {
                            Client.instance.login(Client.instance.myUsername, Client.instance.myPassword, false);
                        }
                        Client.instance.newBoldFont.drawCenteredString("Continue", 484, 315, 0xffff00, 0);
                    }
                    Client.instance.newBoldFont.drawCenteredString(myResetCode, centerX, 278, 0xffffff, 1);
                } else {
                    Client.instance.newBoldFont.drawCenteredString("Code Entered Successfully", 338, 190, 589571, 0);
                    Client.instance.smallText.drawText(true, 250, 0xffffff, "Enter New Password: ", 205);
                    accept1.drawSprite(250, 210);
                    if (mouseX >= 250 && mouseX <= 515 && mouseY >= 209 && mouseY <= 236) {
                        acceptHover1.drawSprite(250, 210);
                    }
                    Client.instance.newBoldFont.drawCenteredString("Continue", 484, 315, 10066329, 0);
                    if (Client.isWithInClicked(250, 515, 209, 236, false))
                        Client.instance.loginScreenCursorPos = 4;
                    Client.instance.smallText.drawText(true, 250, 0xffffff, "Re Enter New Password: ", 255);
                    accept1.drawSprite(250, 260);
                    if (mouseX >= 250 && mouseX <= 515 && mouseY >= 260 && mouseY <= 290) {
                        acceptHover1.drawSprite(250, 260);
                    }
                    if (Client.isWithInClicked(250, 515, 260, 290, false))
                        Client.instance.loginScreenCursorPos = 5;
                    Client.instance.newBoldFont.drawCenteredString(myPass, centerX, 228, 0xffffff, 1);
                    Client.instance.newBoldFont.drawCenteredString(myPassRe, centerX, 278, 0xffffff, 1);
                    // Continue is enabled only when both new-password fields match and are
                    // non-empty. Clicking it sends a login, then clears every reset field and
                    // closes the panel, leaving the stage at 0.
                    if (!Client.newPassword.equals(Client.reNewPassword) || Client.newPassword.equals("")) {
                        disabled1.drawSprite(450, 295);
                        Client.instance.newBoldFont.drawCenteredString("Continue", 484, 315, 10066329, 0);
                    } else {
                        confirm1.drawSprite(450, 295);
                        if (mouseX >= 451 && mouseX <= 516 && mouseY >= 296 && mouseY <= 323) {
                            confirmHover1.drawSprite(450, 295);
                        }
                        Client.instance.newBoldFont.drawCenteredString("Continue", 484, 315, 0xffff00, 0);
                        if (Client.isWithInClicked(451, 516, 296, 323, false)) {
                            Client.instance.login(Client.instance.myUsername, Client.instance.myPassword, false);
                            Client.resetPassword = false;
                            Client.resetPasswordInterfaceOpen = false;
                            Client.resetPasswordStage = 0;
                            Client.resetPasswordCode = "";
                            Client.newPassword = "";
                            Client.reNewPassword = "";
                        }
                        Client.instance.newBoldFont.drawCenteredString("Continue", 484, 315, 0xffff00, 0);
                    }
                }
                // The close button clears the reset fields and sets the stage back to 1, so the
                // next time the panel is drawn it starts at code entry.
                exit1.drawSprite(500, 180);
                if (mouseX >= 501 && mouseX <= 514 && mouseY >= 180 && mouseY <= 194) {
                    exitHover1.drawSprite(500, 180);
                    if (Client.isWithInClicked(501, 514, 180, 194, false)) {
                        Client.newPassword = "";
                        Client.reNewPassword = "";
                        Client.resetPassword = false;
                        Client.resetPasswordCode = "";
                        Client.resetPasswordStage = 1;
                        Client.resetPasswordInterfaceOpen = false;
                    }
                }
                return;
            }
            // With displayLogo set, every call draws the login content and tries to log in.
            // attemptLogin redraws with displayLogo false, which keeps it from recursing.
            if (state == LoginState.LOG_IN || state == LoginState.LOGGING_IN) {
            	if (displayLogo) {
						Content.drawLoginScreen();
						attemptLogin();
				}
                // On a frame where input is accepted and Login is clicked, the button sprite is
                // skipped and attemptLogin runs; otherwise the sprite is drawn. Cancel below works
                // the same way: it empties both fields and returns focus to the username.
                if (Client.isWithInClicked(229, 376, 303, 343, false) && acceptInput) {
                    attemptLogin();
                } else {
                    Client.cacheSprite[970].drawSprite(229, 303);
                }
                if (Client.isWithInClicked(389, 536, 303, 343, false) && acceptInput) {
                    Client.instance.myUsername = "";
                    Client.instance.myPassword = "";
                    Client.instance.loginScreenCursorPos = 0;
                    Client.instance.setLoginMessage("A new login name creates an account.\\nName and password are case sensitive.");
                } else {
                    Client.cacheSprite[970].drawSprite(389, 303);
                }
            }
            // Clicks on the two text rows move focus: the upper row to the username (0), the lower
            // row to the password (1).
            if (Client.isWithInClicked(271, 549, 237, 256, false)) {
                Client.instance.loginScreenCursorPos = 0;
            }
            if (Client.isWithInClicked(271, 549, 257, 278, false)) {
                Client.instance.loginScreenCursorPos = 1;
            }
            Client.instance.newBoldFont.drawCenteredString("Login", 302, 328, 0xffffff, 0);
            Client.instance.newBoldFont.drawCenteredString("Cancel", 462, 328, 16777215, 0);
            Client.instance.newBoldFont.drawCenteredString("Login:", 291, 255, 0xffffff, 0);
            Client.instance.newBoldFont.drawCenteredString("Password:", 307, 270, 0xffffff, 0);
            // Wrapping at width 300 is cached by message text. Lines are drawn 15 pixels apart
            // from y 210, or from 195 when there are exactly 4 lines, giving 195, 210, 225 and
            // 240.
            if (!lastLoginMessage.equals(Client.instance.getLoginMessage())) {
                lastLoginMessage = Client.instance.getLoginMessage();
                loginMessageLines = Client.instance.newRegularFont.wrapText(Client.instance.getLoginMessage(), 300);
            }
            int yPos = 210;
            int xPos = 0;
            if (loginMessageLines.length == 4)
                yPos = 195;
            for (int line = 0; line < loginMessageLines.length; line++) {
                Client.instance.newBoldFont.drawCenteredString(loginMessageLines[line], 381, yPos + xPos, 16776961, 0);
                xPos += 15;
            }
            Client.instance.chatTextDrawingArea.drawText(true, 312, 0xffffff, myUsername, 255);
            Client.instance.chatTextDrawingArea.drawText(true, 345, 0xffffff, myPassword, 270);
            // The remember-me box uses one pair of sprites while hovered and another otherwise,
            // chosen by rememberMe. Unticking it also clears the saved username and password.
            if (mouseX >= 266 && mouseX <= 353 && mouseY >= 279 && mouseY <= 295) {
                Client.cacheSprite[Client.rememberMe ? 974 : 972].drawSprite(265, 279);
                if (Client.isWithInClicked(266, 353, 279, 295, false)) {
                    Client.rememberMe = !Client.rememberMe;
                    if (!Client.rememberMe) {
                        Client.savedUsername = "";
                        Client.savedPassword = "";
                    }
                }
            } else {
                Client.cacheSprite[Client.rememberMe ? 973 : 971].drawSprite(265, 279);
            }
            Client.instance.smallText.drawText(true, 285, 0xffff00, "Remember username", 292);
            if (acceptInput)
                Rasterizer.reset();
            // The link is drawn grey, then drawn again over itself while hovered. Clicking it
            // makes sure the reset panel is closed and shows a message instead of opening the
            // panel.
            Client.instance.newSmallFont.drawCenteredString("Forgot your password?", 380, 358, 0xcccccc, 0);
            if (mouseX >= 326 && mouseX <= 434 && mouseY >= 340 && mouseY <= 358) {
                Client.instance.newSmallFont.drawCenteredString("Forgot your password?", 380, 358, 0xffffff, 0);
                if (Client.isWithInClicked(326, 434, 340, 358, false)) {
                    Client.resetPassword = false;
                    Client.resetPasswordInterfaceOpen = false;
                    Client.instance.setLoginMessage("Email recovery is not available.\\nA new name creates an account.");
                }
            }
            // The authenticator overlay is drawn last, so it covers the login form. Confirm is
            // enabled only once the code has at least 6 characters; confirming and cancelling both
            // clear the code and close the overlay.
            if (Client.googleAuthenticator) {
                Sprite bg = Client.cacheSprite[1315];
                Sprite text = Client.cacheSprite[1316];
                Sprite exit = Client.cacheSprite[1317];
                Sprite exitHover = Client.cacheSprite[1318];
                Sprite confirm = Client.cacheSprite[1319];
                Sprite confirmHover = Client.cacheSprite[1320];
                Sprite disabled = Client.cacheSprite[1323];
                Sprite box = Client.cacheSprite[1321];
                Sprite boxHover = Client.cacheSprite[1322];
                bg.drawSprite(0, 0);
                text.drawSprite(centerX - 175, 25);
                exit.drawSprite(centerX - 90, 195);
                confirm.drawSprite(centerX + 10, 195);
                box.drawSprite(centerX - 68, 130);
                boolean enabled = true;
                if (Client.googleAuthenticationCode.length() < 6) {
                    enabled = false;
                    disabled.drawSprite(centerX + 10, 195);
                }
                if (mouseX >= 315 && mouseX <= 450 && mouseY >= 130 && mouseY <= 160) {
                    boxHover.drawSprite(centerX - 68, 130);
                }
                if (mouseX >= 290 && mouseX <= 360 && mouseY >= 197 && mouseY <= 225) {
                    exitHover.drawSprite(centerX - 90, 195);
                }
                if (mouseX >= 395 && mouseX <= 469 && mouseY >= 195 && mouseY <= 225 && enabled) {
                    confirmHover.drawSprite(centerX + 10, 195);
                }
                Client.instance.newBoldFont.drawCenteredString("Enter your Google Authentication code", centerX, 110, 16758784, 1);
                Client.instance.newBoldFont.drawCenteredString("Cancel", centerX - 58, 215, 16758784, 1);
                Client.instance.newBoldFont.drawCenteredString("Confirm", centerX + 43, 215, 16758784, 1);
                Client.instance.newBoldFont.drawCenteredString(myAuthCode, centerX, 150, 16777215, 1);

                if (Client.isWithInClicked(315, 450, 130, 160, false)) {
                    Client.instance.loginScreenCursorPos = 2;
                }
                if (enabled && Client.isWithInClicked(395, 469, 195, 225, false)) {
                    Client.instance.login(Client.instance.myUsername, Client.instance.myPassword, false);
                    Client.googleAuthenticationCode = "";
                    Client.googleAuthenticator = false;
                }
                if (Client.isWithInClicked(290, 360, 197, 225, false)) {
                    Client.googleAuthenticationCode = "";
                    Client.googleAuthenticator = false;
                }
            }
        } finally {
            Rasterizer.end();
        }
    }

    /**
     * Drains queued characters and edits the field loginScreenCursorPos selects: 0 username, 1
     * password, 2 authenticator code, 3 reset code, 4 new password, 5 repeated new password.
     */
    public static void handleKeyInput() {
        int key;
        do {
            // readChar gives -1 when no character is left; returning here leaves state unchanged.
            key = Client.instance.readChar();
            if (key == -1) {
                return;
            }
            // Flags characters in the allowed set, the same set isValidPasswordChar checks; most
            // fields append a key only when this is true.
            boolean validPasswordChar = false;
            for (int i = 0; i < "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!\"\u00a3$%^&*()-_=+[{]};:'@#~,<.>/?\\| ".length(); i++) {
                if (key == "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!\"\u00a3$%^&*()-_=+[{]};:'@#~,<.>/?\\| ".charAt(i)) {
                    validPasswordChar = true;
                    break;
                }
            }
            if (Client.instance.loginScreenCursorPos == 0) {
                // Key 8 (backspace) drops the last character when there is one.
                if (key == 8 && Client.instance.myUsername.length() > 0) {
                    Client.instance.myUsername = Client.instance.myUsername.substring(0, Client.instance.myUsername.length() - 1);
                }
                if (isTabKey(key) || isEnterKey(key)) {
                    Client.instance.loginScreenCursorPos = 1;
                }
                // Usernames take only letters, digits and spaces from the allowed set, and are cut
                // to 12 characters after each key.
                if (validPasswordChar) {
                    String s = Character.toString((char) key);
                    if (s.matches("[A-Za-z0-9 ]+"))
                        Client.instance.myUsername += s;
                }
                if (Client.instance.myUsername.length() > 12) {
                    Client.instance.myUsername = Client.instance.myUsername.substring(0, 12);
                }
            } else if (Client.instance.loginScreenCursorPos == 1) {
                if (key == 8 && Client.instance.myPassword.length() > 0) {
                    Client.instance.myPassword = Client.instance.myPassword.substring(0, Client.instance.myPassword.length() - 1);
                }
                // Tab moves back to the username. Enter submits through drawLoginFrame(true, true)
                // unless a login is already in progress or has succeeded. The finally block clears
                // attemptingLogIn even if drawing throws.
                if (isTabKey(key)) {
                    Client.instance.loginScreenCursorPos = 0;
                } else if (isEnterKey(key) && !Client.attemptingLogIn && !Client.loggedInSuccessful) {
                    try {
                        Client.attemptingLogIn = true;
                        drawLoginFrame(true, true);
                    } finally {
                        Client.attemptingLogIn = false;
                    }

                }

                // A non-null message means the key was rejected; the message is shown and the key
                // is not typed. Enter, Tab and backspace get no message, and isValidPasswordChar
                // keeps them out of the password.
                String message = checkPasswordInput(Client.instance.myPassword, key);
                if (message != null) {
                    Client.instance.setLoginMessage(message);
                } else if (isValidPasswordChar(key)) {
                    Client.instance.myPassword += (char) key;
                }
            } else if (Client.instance.loginScreenCursorPos == 2) {
                if (key == 8 && Client.googleAuthenticationCode.length() > 0) {
                    Client.googleAuthenticationCode = Client.googleAuthenticationCode.substring(0, Client.googleAuthenticationCode.length() - 1);
                }
                // Tab or Enter sends the login, then clears the code and closes the overlay.
                if (key == 9 || key == 10 || key == 13) {
                    Client.instance.login(Client.instance.myUsername, Client.instance.myPassword, false);
                    Client.googleAuthenticationCode = "";
                    Client.googleAuthenticator = false;
                }
                if (validPasswordChar) {
                    Client.googleAuthenticationCode += (char) key;
                }
                // The code is capped at 8 characters: a ninth key is appended and then cut off at
                // once.
                if (Client.googleAuthenticationCode.length() >= 8) {
                    Client.googleAuthenticationCode = Client.googleAuthenticationCode.substring(0, 8);
                }
            } else if (Client.instance.loginScreenCursorPos == 3) {
                if (key == 8 && Client.resetPasswordCode.length() > 0) {
                    Client.resetPasswordCode = Client.resetPasswordCode.substring(0, Client.resetPasswordCode.length() - 1);
                }
                // Tab or Enter sends the login here but keeps the reset code, which is capped at 6
                // characters below.
                if (key == 9 || key == 10 || key == 13) {
                    Client.instance.login(Client.instance.myUsername, Client.instance.myPassword, false);
                }
                if (validPasswordChar) {
                    Client.resetPasswordCode += (char) key;
                }
                if (Client.resetPasswordCode.length() >= 6) {
                    Client.resetPasswordCode = Client.resetPasswordCode.substring(0, 6);
                }
            } else if (Client.instance.loginScreenCursorPos == 4) {
                if (key == 8 && Client.newPassword.length() > 0) {
                    Client.newPassword = Client.newPassword.substring(0, Client.newPassword.length() - 1);
                }
                // Tab or Enter moves focus to the repeat field. The new password is capped at 20
                // characters, the same limit as the login password.
                if (key == 9 || key == 10 || key == 13) {
                    Client.instance.loginScreenCursorPos = 5;
                }
                if (validPasswordChar) {
                    Client.newPassword += (char) key;
                }
                if (Client.newPassword.length() > 20) {
                    Client.newPassword = Client.newPassword.substring(0, 20);
                }
            } else if (Client.instance.loginScreenCursorPos == 5) {
                if (key == 8 && Client.reNewPassword.length() > 0) {
                    Client.reNewPassword = Client.reNewPassword.substring(0, Client.reNewPassword.length() - 1);
                }
                // Submits only when both new passwords match and are non-empty. It then clears the
                // reset fields and closes the panel with the stage set to 1.
                if ((key == 9 || key == 10 || key == 13) && Client.newPassword.equals(Client.reNewPassword) && !Client.newPassword.equals("")) {
                    Client.instance.login(Client.instance.myUsername, Client.instance.myPassword, false);
                    Client.newPassword = "";
                    Client.reNewPassword = "";
                    Client.resetPassword = false;
                    Client.resetPasswordCode = "";
                    Client.resetPasswordStage = 1;
                    Client.resetPasswordInterfaceOpen = false;
                }
                if (validPasswordChar) {
                    Client.reNewPassword += (char) key;
                }
                if (Client.reNewPassword.length() > 20) {
                    Client.reNewPassword = Client.reNewPassword.substring(0, 20);
                }
            }
        } while (state != LoginState.LOGGING_IN || Client.instance.isLoggedIn() || !isTabKey(key) && !isEnterKey(key));
        state = LoginState.LOG_IN;
    }

    private static boolean isTabKey(int key) {
        // Key 9 is the tab character.
        return key == 9;
    }

    private static boolean isEnterKey(int key) {
        // Both line feed (10) and carriage return (13) count as Enter.
        return key == 10 || key == 13;
    }

    /**
     * The range is checked before the cast to char, because the cast keeps only the low 16 bits:
     * 0x10041 would become 0x41 and pass as 'A'. Zero and the -1 end-of-input value are rejected
     * too.
     */
    static boolean isValidPasswordChar(int key) {
        if (key <= 0 || key > 0xFFFF)
            return false;
        return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!\"\u00a3$%^&*()-_=+[{]};:'@#~,<.>/?\\| ".indexOf((char) key) >= 0;
    }

    /**
     * Returns an error message for a printable key that can't be typed, and null when the key may
     * proceed or is a control key. Keys below 32 or from 256 up, plus Tab and Enter, never get a
     * message. For a 20-character password, typing 'a' returns the length message, so
     * handleKeyInput shows it instead of appending.
     */
    static String checkPasswordInput(String password, int key) {
        if (key < 32 || key >= 256 || isTabKey(key) || isEnterKey(key))
            return null;
        if (!isValidPasswordChar(key))
            return "That character can't be used in a password.";
        if (password != null && password.length() >= 20)
            return "Passwords can only be 20 characters.";
        return null;
    }

    /**
     * Clears the login background.
     */
    public static void clearLoginBuffer() {
        // Does nothing when getLoginImageProducer has no buffer yet, such as before the client
        // instance or its component exists.
        PixelBuffer buffer = getLoginImageProducer();
        if (buffer != null)
            buffer.render();
    }

    /**
     * Blits the region covering the login screen.
     */
    public static void paintLoginBuffer() {
        final PixelBuffer loginBuffer = getLoginImageProducer();
        Graphics g = Client.instance.graphics;
        // Returns without drawing when there is no buffer or no window Graphics.
        if (loginBuffer == null || g == null)
            return;

        final int canvasWidth = Client.getClientWidth();
        final int canvasHeight = Client.getClientHeight();
        boolean backgroundShown =
                Client.clientBackground != null && Client.clientBackground.hasImage();

        // In fixed mode with no background, the buffer already matches the canvas, so it is drawn
        // directly and the offscreen compose is skipped.
        if (Client.isFixedScreen() && !backgroundShown) {
            loginBuffer.draw(0, g, 0);
            return;
        }

        // Otherwise the frame is composed off screen: the background first at full canvas size,
        // then the login buffer with alpha over it. endFrame in the finally block ends the frame
        // even if a draw throws.
        final Graphics2D frame = offscreenBuffer.beginFrame(canvasWidth, canvasHeight);
        try {
            if (backgroundShown) {
                Client.clientBackground.draw(frame, canvasWidth, canvasHeight);
            }

            if (Client.isFixedScreen()) {
                loginBuffer.drawAlpha(frame, 0, 0, canvasWidth, canvasHeight);
            } else {
                // In resizable mode the fixed-size buffer is placed at the scale's offset and
                // size. When no background lies beneath it, drawScaled also gets the canvas size.
                final ViewportScale scale = ViewportScale.forClientSize(canvasWidth, canvasHeight);
                if (backgroundShown) {
                    // Background is already drawn full-size; draw game on top at offset
                    loginBuffer.drawAlpha(frame, scale.offsetX, scale.offsetY,
                            scale.scaledWidth, scale.scaledHeight);
                } else {
                    loginBuffer.drawScaled(
                        frame,
                        scale.offsetX, scale.offsetY,
                        scale.scaledWidth, scale.scaledHeight,
                        canvasWidth, canvasHeight
                    );
                }
            }
        } finally {
            offscreenBuffer.endFrame(frame, g);
        }
    }


    /**
     * Returns null when there is no client instance or, on first resizable use, no game component;
     * a later call retries the creation.
     */
    private static PixelBuffer getLoginImageProducer() {
        if (Client.instance == null)
            return null;

        if (Client.isFixedScreen())
            return Client.instance.titleScreenIP;

        if (loginImageProducer == null) {
            Component component = Client.instance.getGameComponent();
            if (component == null)
                return null;

            loginImageProducer = Client.constructGraphicsBuffer(ViewportScale.fixedWidth, ViewportScale.fixedHeight, component);
        }
        return loginImageProducer;
    }

    /**
     * Does nothing once logged in. Otherwise it switches to LOGGING_IN even when a field is empty,
     * and in that case moves focus to the username and shows an error. With both fields filled it
     * counts the attempt. Only if loginEnabled does it show Connecting, draw and paint that frame,
     * start the dots timer and call the client's login.
     */
    private static void attemptLogin() {
        Utils.print("Log-in button attempted: " + Client.instance.isLoggedIn());
        if (Client.instance.isLoggedIn())
            return;

        state = LoginState.LOGGING_IN;
        if (Client.instance.myUsername.length() <= 0 || Client.instance.myPassword.length() <= 0) {
            Client.instance.loginScreenCursorPos = 0;
            Client.instance.setLoginMessage("Username & password must be more than one character");
            return;
        }

        loginAttempts++;

        //Only attempt to log in if the enabled boolean is true
        if (loginEnabled) {
            Client.instance.setLoginMessage("Connecting");
            // displayLogo false keeps this redraw from calling attemptLogin again, and painting at
            // once puts Connecting on screen before login is called.
            drawLoginFrame(false, false);
            paintLoginBuffer();

            // Start connecting timer in a new thread
            if (!connectingTimerStarted) {
                connectingTimerStarted = true;
                // A daemon Timer thread runs the task at once and then every 50 ms, and does not
                // keep the JVM alive at exit.
                new Timer(true).schedule(new ConnectingTimerTask(), 0L, 50L);
            }

            Client.instance.login(Client.instance.myUsername, Client.instance.myPassword, false);
        }
    }

    /**
     * The TimerTask used by the Connecting timer.
     *
     */
    private static class ConnectingTimerTask extends TimerTask {
        @Override
        public void run() {
            updateConnecting();
        }

        /**
         * Runs on the timer thread. Once the player is logged in, or the message is no longer
         * exactly Connecting, it cancels itself and resets the flag and dots, so the next attempt
         * schedules a fresh timer.
         */
        private void updateConnecting() {
            if (Client.instance.isLoggedIn() || !Client.instance.getLoginMessage().equals("Connecting")) {
                cancel();
                connectingTimerStarted = false;
                dotStep = 0;
                dotTickCounter = 0;
                connectingDots = "";
                return;
            }

            // Each tick clears the buffer, then draws the panel sprite and the message with the
            // current dots between begin and end.
            clearLoginBuffer();
            Rasterizer.begin();

            try {
                Client.cacheSprite[1753].drawSprite(202, 173);
                Client.instance.newBoldFont.drawBasicString("Connecting" + connectingDots, 345, 210, 16776961, 0);
            } finally {
                Rasterizer.end();
            }

            //Animate the connecting dots
            dotTickCounter++;
            // Every 6 ticks, 300 ms at the 50 ms period, dotStep advances and wraps from 5 to 0.
            // The text therefore cycles through zero to four dots once every 1.5 s.
            if (dotTickCounter >= 6) {
                dotTickCounter = 0;
                dotStep++;
                if (dotStep == 5) {
                    dotStep = 0;
                }
                switch (dotStep) {
                    case 0:
                        connectingDots = "";
                        break;
                    case 1:
                        connectingDots = ".";
                        break;
                    case 2:
                        connectingDots = "..";
                        break;
                    case 3:
                        connectingDots = "...";
                        break;
                    case 4:
                        connectingDots = "....";
                        break;
                }
            }
            // Painting here puts each tick's frame on the window without waiting for another
            // drawLoginFrame call.
            paintLoginBuffer();
        }
    }
}
