package com.dorvavo.magclonerreader.datamodel;

import android.graphics.Color;

/**
 * The server's look and settings for a title's home screen. Colours arrive as "#RRGGBB" strings;
 * a missing colour reads as black.
 */
public class HomeLayout {

    public String TitleColour;
    public String ButtonColour;
    public String AppLogoURL;
    public int LoginLayoutId;
    public boolean AmazonNewsstandMigration;
    public AppParams AppParams;

    public int getTitleColour() {
        return TitleColour == null ? Color.BLACK : Color.parseColor(TitleColour);
    }

    public int getButtonColour() {
        return ButtonColour == null ? Color.BLACK : Color.parseColor(ButtonColour);
    }

    public int getLoginLayoutId() {
        return LoginLayoutId;
    }

    public boolean isAmazonNewsstandMigration() {
        return AmazonNewsstandMigration;
    }

    public AppParams getAppParams() {
        return AppParams;
    }

    public static class AppParams {
        public boolean ShowLogin;
        public boolean ShowPurchasing;
        public boolean ShowVouchers;
        public boolean ShowWelcomeScreen;
    }
}
