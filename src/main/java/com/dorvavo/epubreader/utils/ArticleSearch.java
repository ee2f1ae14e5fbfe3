/*
 * Ranks an ePub's articles against a search string and returns the ones that matched, highest
 * score first. Each space-separated word is matched as a whole word against every article's
 * headline and against its HTML rendered to lowercase plain text. When the search contains a
 * space, a second pass also scores the whole search string as a literal substring. Scores for one
 * article add up in a single map across both passes, and sortByValue orders that map so the list
 * can be reversed into descending score.
 */
package com.dorvavo.epubreader.utils;

import android.text.Html;

import com.dorvavo.epubreader.model.EPub;
import com.dorvavo.epubreader.model.EpubArticle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticleSearch {

    /**
     * A headline word match counts once per word, while each body occurrence adds its score again;
     * the full-title and phrase weights apply only in the phrase pass.
     */
    private static final int TITLE_MATCH_SCORE = 50;
    private static final int BODY_MATCH_SCORE = 5;
    private static final int FULL_TITLE_SCORE = 1000;
    private static final int PHRASE_BODY_SCORE = 500;

    public static ArrayList<EpubArticle> searchArticles(EPub ePub, String searchTerm, String ePubLocation){

        HashMap<EpubArticle, Integer> articleMap = new HashMap<>();

        String lowerCaseSearch = searchTerm.toLowerCase();
        // Splitting on single spaces means double spaces yield empty words, which are skipped.
        String[] searches = lowerCaseSearch.split(" ");
        for(String searchString : searches) {
            if(searchString.isEmpty()){
                continue;
            }

            for(EpubArticle article : ePub.getArticles()){
                int matchScore = 0;


                // The article file is read and rendered again for every word, so the work grows
                // with words times articles. Html.fromHtml turns the lowercased markup into text,
                // so tags and attribute values are not matched.
                String articlePlainText = String.valueOf(Html.fromHtml(ArticleHtmlReader.readHtml(ePubLocation, article).toLowerCase()));
                // Pattern.quote makes characters such as '.' or '+' in the word literal, and \b
                // limits hits to whole words, so "fox" does not match "foxes".
                String searchRegex = "\\b" + Pattern.quote(searchString) + "\\b";

                // Any headline containing the word as a whole word scores the title bonus.
                if(Pattern.compile(searchRegex).matcher(article.getHeadline().toLowerCase()).find()){
                    matchScore += TITLE_MATCH_SCORE;
                }

                Pattern p = Pattern.compile(searchRegex);
                Matcher matcher = p.matcher(articlePlainText);

                // Each non-overlapping hit adds BODY_MATCH_SCORE.
                while (matcher.find()) {
                    matchScore += BODY_MATCH_SCORE;
                }

                // Articles scoring zero are kept out of the map and so never appear in the
                // results.
                if(matchScore > 0){
                    if(articleMap.containsKey(article)){
                        articleMap.put(article, articleMap.get(article) + matchScore);
                    } else {
                        articleMap.put(article, matchScore);
                    }

                }
            }

        }

        // Example: "red fox" against the headline "The Red Fox", with "red fox" twice and one more
        // "fox" in the text, scores 50+10 for "red" and 50+15 for "fox". This pass then adds
        // 1000+2×500, for 2125 in all.
        if(lowerCaseSearch.contains(" ")){
            for(EpubArticle article : ePub.getArticles()){
                String articlePlainText = String.valueOf(Html.fromHtml(ArticleHtmlReader.readHtml(ePubLocation, article).toLowerCase()));
                int matchScore = 0;
                if(article.getHeadline().toLowerCase().contains(lowerCaseSearch)){
                    matchScore += FULL_TITLE_SCORE;
                }
                int index = 0;
                while(index != -1){
                    // This is a plain substring search without word boundaries; index moves past
                    // each hit, so matches never overlap.
                    index = articlePlainText.indexOf(lowerCaseSearch, index);
                    if(index != -1){
                        matchScore += PHRASE_BODY_SCORE;
                        index += lowerCaseSearch.length();
                    };
                }

                if(matchScore > 0) {
                    if(articleMap.containsKey(article)){
                        articleMap.put(article, articleMap.get(article) + matchScore);
                    } else {
                        articleMap.put(article, matchScore);
                    }
                }
            }
        }

        ArrayList<EpubArticle> results = new ArrayList<>();
        Map<EpubArticle, Integer> orderedMap = sortByValue(articleMap);
        for(EpubArticle article : orderedMap.keySet()){
            results.add(article);
        }
        // sortByValue orders ascending, so reversing puts the highest score first.
        Collections.reverse(results);

        return results;
    }


    /**
     * Returns a LinkedHashMap holding the input's entries in ascending order of value.
     * Collections.sort is stable, so entries with equal values keep the input map's iteration
     * order.
     */
    public static <K extends Comparable,V extends Comparable> Map<K,V> sortByValue(Map<K,V> map) {
        List<Map.Entry<K,V>> entries = new LinkedList<>(map.entrySet());

        Collections.sort(entries, new Comparator<Map.Entry<K,V>>() {

            @Override
            public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
                return o1.getValue().compareTo(o2.getValue());
            }
        });

        //LinkedHashMap will keep the keys in the order they are inserted
        //which is currently sorted on natural ordering
        Map<K,V> sortedMap = new LinkedHashMap<K,V>();

        for(Map.Entry<K,V> entry: entries){
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }
}
