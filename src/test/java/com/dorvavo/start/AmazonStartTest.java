package com.dorvavo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.GridView;

import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.GetLogin;
import com.google.gson.Gson;
import com.ultimamedia.interiormotives.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The start of the Amazon edition's single-title home (built with -Pamazon), against the server
 * replacement and the App Tester stand-in. Run alone, it prints the texts on screen and writes
 * target/start/ActivityBrandedHome-amazon.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AmazonStartTest {

    @Test
    public void amazonHome() throws Exception {
        ActivityBrandedHome home = EntryHost.start(ActivityBrandedHome.class);
        List<String> texts = EntryHost.show(home);

        // Signed in with the store's user of this device, whom the server registered
        String amazonUser = home.getSharedPreferences("com.amazon.sdktestclient", Context.MODE_PRIVATE).getString("userId", "");
        assertTrue(amazonUser, amazonUser.startsWith("amzn1.account."));
        assertEquals(amazonUser, AccountData.getAmazonId(home));
        URL signIn = new URL(EntryHost.startServer() + "/Amazon/AmazonIdSignIn?amazonid=" + amazonUser);
        try (InputStreamReader in = new InputStreamReader(signIn.openStream())) {
            assertEquals(AccountData.getUserDetails(home).getUserGuid(), new Gson().fromJson(in, GetLogin.class).value.UserGuid);
        }

        // The latest issue, the back issues and the specials, from the server's data
        assertTrue(texts.toString(), texts.contains("Spring 2026"));
        assertTrue(texts.toString(), texts.contains("Concept Special 2025"));
        assertTrue(names((GridView) home.findViewById(R.id.homepage_gridView)).contains("Winter 2025"));
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            names.add(((Issue) grid.getAdapter().getItem(i)).getName());
        return names;
    }
}
