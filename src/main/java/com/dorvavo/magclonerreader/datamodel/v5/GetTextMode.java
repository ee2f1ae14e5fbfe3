package com.dorvavo.magclonerreader.datamodel.v5;

import java.util.ArrayList;

/**
 * The text-mode articles of an issue.
 */
public class GetTextMode extends BaseJsonResponse {

    public Payload payload;

    public static class Payload {
        public ArrayList<Article> articles;
    }
}
