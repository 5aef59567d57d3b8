/*
 * Drives LieBaoActivity through the game SDK's own hooks. The test fills CmGameSdk's game list,
 * fires its game click callback as if a game were opened, and touches its floating move view.
 * Recent games are checked through the laid-out list and the "data" preferences. Round ends are
 * checked against a local HTTP server standing in for the game API, which grants coins only to the
 * token "tok".
 */
package com.velnotix.bubu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.view.CmGameTopView;
import com.sun.net.httpserver.HttpServer;
import com.velnotix.bubu.components.LieBaoModule;
import com.velnotix.bubu.view.GameFloatingPanel;
import com.velnotix.fish.R;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LieBaoActivityTest {
    /**
     * Started only by the tests that need the API. tearDown stops it so the fixed port is free
     * again for the next test.
     */
    private HttpServer gameApi;

    @Before
    public void setUp() {
        // Cleared first so nothing from an earlier test stays, then filled with ids g0 to g19
        // named "Game 0" to "Game 19".
        CmGameSdk.INSTANCE.getGameInfoList().clear();
        for (int i = 0; i < 20; i++) {
            CmGameSdk.INSTANCE.getGameInfoList().add(new GameInfo("g" + i, "Game " + i));
        }
    }

    @After
    public void tearDown() {
        if (gameApi != null) gameApi.stop(0);
    }

    private static LieBaoActivity open(String token) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LieBaoActivity.class)
                .putExtra(LieBaoModule.APP_TOKEN, token);
        // setup brings the activity fully up, so the SDK callbacks it installs are in place when
        // this returns.
        return Robolectric.buildActivity(LieBaoActivity.class, intent).setup().get();
    }

    private static List<String> listed(LieBaoActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recentList);
        // A 20000-pixel-wide area, so that every stored game gets a laid-out row. RecyclerView
        // only creates children for the space it is given.
        list.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 20000, 200);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private static void play(String name, String id) {
        // Calls the click callback held by the SDK, as the SDK does when a game is opened. The
        // open hall answers it by recording the game.
        CmGameSdk.INSTANCE.getGameClickCallback().gameClickCallback(name, id);
    }

    @Test
    public void hallListsRecentGamesMostRecentFirst() {
        LieBaoActivity activity = open("tok");
        assertEquals("玩赚", activity.getSupportActionBar().getTitle());
        // There are no recent games yet, so the recent section is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.recentContainer).getVisibility());

        play("Game 1", "g1");
        play("Game 2", "g2");
        // Playing g1 again moves it to the front instead of listing it twice.
        play("Game 1", "g1");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recentContainer).getVisibility());
        assertEquals(List.of("Game 1", "Game 2"), listed(activity));
        // Stored as ids joined by commas, newest first.
        assertEquals("g1,g2", activity.getSharedPreferences("data", Context.MODE_PRIVATE)
                .getString("liebao_recent_game", ""));

        // A fresh activity reads the same list back from the preferences.
        assertEquals(List.of("Game 1", "Game 2"), listed(open("tok")));
    }

    @Test
    public void hallKeepsSixteenRecentGames() {
        // The hall must be open so that the click callback is in place.
        open("tok");
        for (int i = 0; i < 20; i++) {
            play("Game " + i, "g" + i);
        }
        // Twenty plays keep the 16 newest, Game 19 down to Game 4, and Game 0 to Game 3 drop out.
        // The list is read back from a new activity.
        List<String> names = listed(open("tok"));
        assertEquals(16, names.size());
        assertEquals("Game 19", names.get(0));
        assertEquals("Game 4", names.get(15));
    }

    /** Serves the game API: status "200" with the game's coins for the known token, else "401". */
    private void serveGameApi() throws Exception {
        gameApi = HttpServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        gameApi.createContext("/api/game/liebao", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Takes the value of the form body's game field and URL-decodes it. A body with no
            // game field is left whole.
            String game = URLDecoder.decode(body.replaceAll("(^|.*&)game=([^&]*).*", "$2"), "UTF-8");
            // Only the authorization header "bbxiang tok", which open("tok") leads to, counts as
            // known.
            boolean known = "bbxiang tok".equals(exchange.getRequestHeaders().getFirst("authorization"));
            // Coins are 100 plus 7 per character of the game value, so the two-character value
            // roundEndShowsCoinsFromGameApi expects gives 100 + 2 × 7 = 114.
            byte[] json = (known
                    ? "{\"status\":\"200\",\"data\":{\"coin\":" + (100 + game.length() * 7) + "}}"
                    : "{\"status\":\"401\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The HTTP status is always 200. A refusal shows only in the status field inside the
            // JSON.
            exchange.sendResponseHeaders(200, json.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(json);
            }
        });
        gameApi.start();
        // Swaps AjaxCallback's SSL socket factory for a plain one, so the activity's request on
        // port 443 reaches this server without TLS.
        AjaxCallback.setSSF(PlainSocketFactory.getSocketFactory());
    }

    /** Moves over the game until the panel's round ends, then waits for the game API's answer. */
    private static GameFloatingPanel playRound(LieBaoActivity activity) throws Exception {
        // Opening a game is what brings up the floating panel with an active round.
        play("Game 3", "g3");
        CmGameTopView top = CmGameSdk.INSTANCE.getMoveView();
        GameFloatingPanel panel = (GameFloatingPanel) top.getChildAt(0);
        assertTrue(panel.isActive());
        long now = SystemClock.uptimeMillis();
        // Sends at most 1000 moves and stops as soon as the round ends.
        for (int i = 0; i < 1000 && panel.isActive(); i++) {
            top.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, i, i, 0));
        }
        assertFalse(panel.isActive());
        // Idles the main looper and sleeps 20 ms per turn, for about 10 s at most, until coins
        // appear or a toast shows. The API answer arrives asynchronously.
        for (int i = 0; i < 500 && panel.getText().length() == 0 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return panel;
    }

    @Test
    public void roundEndShowsCoinsFromGameApi() throws Exception {
        serveGameApi();
        GameFloatingPanel panel = playRound(open("tok"));
        assertEquals("114", panel.getText().toString());
    }

    @Test
    public void roundEndWithRefusedTokenToastsAndStartsNewRound() throws Exception {
        serveGameApi();
        GameFloatingPanel panel = playRound(open("other"));
        // The toast text the activity shows when the API refuses the token.
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        // The panel was reset for a new round, and no coins were written.
        assertTrue(panel.isActive());
        assertEquals("", panel.getText().toString());
    }
}
