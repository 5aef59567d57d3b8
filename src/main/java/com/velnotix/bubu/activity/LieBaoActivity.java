/*
 * Hosts the CmGameSdk game list, a draggable floating coin panel and a horizontal row of recently
 * played games. onCreate reads the token from the intent, inflates the GameView, registers this
 * activity for game clicks and play time, then builds the panel and the recent list; onDestroy
 * clears those registrations. Recent game ids live in the "data" preferences as one
 * comma-separated string, newest first, and loadGameInfos matches them against the SDK game list.
 * When the panel finishes a round, requestCoins posts the selected game with the token and shows
 * the returned coins, or resets the panel on failure.
 */
package com.velnotix.bubu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.GameView;
import com.cmcm.cmgame.IAppCallback;
import com.cmcm.cmgame.IGameAdCallback;
import com.cmcm.cmgame.IGamePlayTimeCallback;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.view.CmGameTopView;
import com.velnotix.bubu.components.LieBaoModule;
import com.velnotix.bubu.view.GameFloatingPanel;
import com.velnotix.bubu.view.RoundFinishListener;
import com.velnotix.fish.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RecentGameAdapter;
import unnamed.RecentItemSpacing;
import com.androidquery.AQuery;

public class LieBaoActivity extends AppCompatActivity implements IAppCallback, IGamePlayTimeCallback, IGameAdCallback{
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RecentGameAdapter adapter;
    /**
     * One list object backs the recent row. loadGameInfos creates it when null and otherwise
     * clears and refills it, and never replaces it.
     */
    private List<GameInfo> gameInfos;
    private String token;
    /**
     * Set on each game click and sent as the game parameter by requestCoins; it is null until a
     * game has been clicked.
     */
    private String selectedGameId;
    private AQuery httpClient;
    /**
     * Screen position of the last touch that counted; onTouchMoved ignores an event at exactly the
     * same point.
     */
    private float lastTouchX;
    private float lastTouchY;
    private GameFloatingPanel topView;

    /**
     * Preferences key under which the comma-separated recent ids are stored.
     */
    private String recentKey = "liebao_recent_game";

    private void loadRecentGames() {
      // A missing or empty stored value leaves this array empty, so no id is matched. For example,
      // "a,b" becomes ids a and b in that order.
      String[] recentKeys = {};
      try {
        SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
        String recent = sharedPreferences.getString(recentKey, "");

        if (recent != null && !recent.isEmpty()) {
          recentKeys = recent.split(",");
        }

        loadGameInfos(recentKeys);
      } catch (Exception e) {

      }
    }

    /**
     * Only hides the row; showRecentContainer, called after a save, makes it visible again.
     */
    private void updateRecentVisibility() {
        if (gameInfos == null || gameInfos.size() == 0) {
          findViewById(R.id.recentContainer).setVisibility(View.GONE);
        }
    }

    private void setupTopView() {
      topView = new GameFloatingPanel(getApplicationContext());
      // Each finished round triggers a coin request for the currently selected game.
      topView.setOnRoundFinish(new RoundFinishListener() {
        @Override
        public void onRoundFinish() {
          LieBaoActivity.this.requestCoins();
        }
      });
      // 将topView传入CmGameTopView()方法中，获取CmGameTopView控件布局可移动的悬浮球View
      CmGameTopView topLayout = new CmGameTopView(topView, new CmGameTopView.CmViewClickCallback() {
        @Override
        public void onClick(View view) {
        }
      });
      FrameLayout.LayoutParams marginParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      // 悬浮球初始停靠在右侧，位于屏幕高度的2/3处
      marginParams.gravity = Gravity.END;
      marginParams.rightMargin = 0;
      DisplayMetrics displayMetrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
      // Integer arithmetic multiplies before it divides. For example, a display 1920 pixels tall
      // gives a top margin of 1280.
      marginParams.topMargin = displayMetrics.heightPixels * 2 / 3;
      topLayout.setLayoutParams(marginParams);
      topLayout.setMoveEnable(true);
      topLayout.setNeedShowAfterGameShow(true);
      // 设置全屏点击回调监听
      topLayout.setScreenCallback(new CmGameTopView.ScreenEventCallback() {
        @Override
        public void onDrag(MotionEvent event) {
          Log.d(LOG_TAG, "控件拖拽："+event.getAction()+":" + event.getX()+","+event.getY());
        }

        @Override
        public void onScreenTouch(MotionEvent event) {
          Log.d(LOG_TAG, "屏幕点击："+event.getAction()+":" + event.getX()+","+event.getY());
          // Screen touches advance the panel only after onTouchMoved's duplicate-position and
          // active checks.
          LieBaoActivity.this.onTouchMoved(event);
        }
      });
      // Gives the wrapped panel to the SDK; onDestroy sets it back to null.
      CmGameSdk.INSTANCE.setMoveView(topLayout);
    }

    /**
     * 初始化最近玩过的游戏列表
     */
    private void setupRecentList() {
      try {
        recyclerView = findViewById(R.id.recentList);
        recyclerView.setHasFixedSize(true);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        HashMap<String, Integer> paramMap = new HashMap<>();
        paramMap.put("right_decoration", 70);
        recyclerView.addItemDecoration(new RecentItemSpacing(paramMap));
        recyclerView.setLayoutManager(layoutManager);

        // Must run before the adapter is built, because it creates gameInfos when null and the
        // adapter receives that reference.
        loadRecentGames();

        adapter = new RecentGameAdapter(this, R.layout.liebao_recent_item, gameInfos);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecentGameAdapter.ItemClickListener() {
          @Override
          public void onItemClick(String gameId) {
            // Tapping a recent item moves it to the front and refreshes the row. It does not
            // change selectedGameId.
            LieBaoActivity.this.saveRecentGame(gameId);
          }
        });

        // Hides the row when no stored id matched a game in the SDK list.
        updateRecentVisibility();
      } catch (Exception e) {

      }
    }

    private void requestCoins() {
      AjaxCallback<JSONObject> ajaxCallback = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject json, AjaxStatus status) {
          try {
            // Any response other than a JSON object whose status string is "200" counts as
            // failure, and it shows a toast and resets the panel. This covers a null json from a
            // failed request.
            if (json == null || !json.getString("status").equals("200")) {
              Toast.makeText(LieBaoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
              resetTopView();
              return;
            }

            // The coin count is read from data.coin. A missing field throws JSONException, which
            // also resets the panel.
            int coins = json.getJSONObject("data").getInt("coin");

            topView.setCoin(coins);
          } catch (JSONException e) {
            resetTopView();
          }
        }
      };

      // The token read from the intent follows a fixed prefix; a null token becomes the text
      // "null".
      ajaxCallback.header("authorization", "bbxiang " + token);
      ajaxCallback.header("Content-Type", "application/x-www-form-urlencoded");

      Map<String, Object> params = new HashMap<>();
      params.put("game", selectedGameId);

      ajaxCallback.params(params);

      // httpClient is created in onCreate, and the result arrives in the callback above.
      httpClient.ajax("https://game-api.example/api/game/liebao?version_code=129&version_name=2.2.9", JSONObject.class, ajaxCallback);
    }

    private void resetTopView() {
      topView.reset();
    }

    private void setupToolbar() {
      try {
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("玩赚");
      } catch (Exception e) {

      }
     }

    private void showRecentContainer() {
        findViewById(R.id.recentContainer).setVisibility(View.VISIBLE);
    }

    /**
     * Puts the delimiter only between items. For example, [a, b, c] with "," gives "a,b,c", and an
     * empty list gives an empty string.
     */
    private static String joinWith(ArrayList<String> list, String delim) {
      StringBuilder sb = new StringBuilder();
      int parts = list.size();

      for(int i = 0; i < parts; ++i) {
        if (i > 0) sb.append(delim);

        sb.append(list.get(i));
      }

      return sb.toString();
    }

    /**
     * 从Intent中读入需要用的字段：token
     */
    private void readTokenFromIntent(Intent intent) {
        //接收传递过来的数据
        token = intent.getStringExtra(LieBaoModule.APP_TOKEN);
    }

    /**
     * A touch counts only when its position differs from the last counted one and the panel is
     * active. The stored position changes only for counted touches, so touches while the panel is
     * inactive leave it as it was.
     */
    private void onTouchMoved(final MotionEvent event) {
      if (event.getX() == lastTouchX && event.getY() == lastTouchY)
        return;
      if (!topView.isActive())
        return;

      lastTouchX = event.getX();
      lastTouchY = event.getY();

      topView.onTouched();
    }

    /**
     * 根据游戏id加载最近玩过的游戏信息
     */
    private void loadGameInfos(String[] recentKeys) {

      if (gameInfos == null) {
        gameInfos = new ArrayList<GameInfo>();
      }

      try {
        // The same list object is cleared and refilled, so earlier contents never survive a
        // reload.
        gameInfos.clear();
        List<GameInfo> allGames = CmGameSdk.INSTANCE.getGameInfoList();
        // Result order follows recentKeys, so the newest game comes first. Each id takes its first
        // matching game, and ids missing from the SDK list are dropped.
        for (int i = 0; i < recentKeys.length; ++i) {
          for (int j = 0; j < allGames.size(); ++j) {
            GameInfo gameInfo = allGames.get(j);
            String gameId = gameInfo.getGameId();
            if (recentKeys[i].equals(gameId)) {
              gameInfos.add(gameInfo);
              break;
            }
          }
        }
      } catch (Exception e) {
        Log.e("RecycleViewAdapter", e.getMessage(), e);
      }
    }

  /**
   * 保存游戏到最近玩过的游戏列表
   */
  private void saveRecentGame(String gameId) {
      try {
        ArrayList<String> recentArr = new ArrayList<String>();
        // The clicked id goes first, followed by the previously listed ids in order minus the
        // clicked one. A replayed game therefore moves to the front instead of appearing twice.
        recentArr.add(gameId);

        for (GameInfo gameInfo : gameInfos) {
          // An id is added only while the list holds 15 or fewer, so at most 16 ids are kept.
          // Older ids come from gameInfos, so stored ids that matched no SDK game are not written
          // back.
          if (!gameInfo.getGameId().equals(gameId) && recentArr.size() <= 15) {
            recentArr.add(gameInfo.getGameId());
          }
        }

        SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(recentKey, joinWith(recentArr, ","));
        editor.apply();

        // Reloads from the same in-memory id list that was just written, then shows the row and
        // refreshes the adapter.
        loadGameInfos(recentArr.toArray(new String[0]));

        showRecentContainer();
        adapter.notifyDataSetChanged();
      } catch (Exception e) {
        Log.e("LieBaoActivity", e.getMessage(), e);
      }
    }

    private static final String LOG_TAG = "cmgamesdk_Main2Activity";

    @Override
    public void gameClickCallback(String gameNameStr, String gameIdStr) {
        Log.d(LOG_TAG, gameIdStr + "----" + gameNameStr);
        try {
          // Records the clicked game for later coin requests, moves it to the front of the recent
          // list and resets the panel.
          selectedGameId = gameIdStr;

          saveRecentGame(gameIdStr);
          topView.reset();
        } catch (Exception e) {

        }
    }

    @Override
    public void gamePlayTimeCallback(String gameId, int playTimeInSeconds) {
        Log.d(LOG_TAG, "play game ："+gameId + "playTimeInSeconds : " + playTimeInSeconds);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liebao_game);

        httpClient = new AQuery(this);
        readTokenFromIntent(getIntent());

        setupToolbar();

        // Only shows a warning; setup continues on releases below 5.0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Toast.makeText(this, "不支持低版本，仅支持android 5.0或以上版本!", Toast.LENGTH_LONG).show();
        }

        //开启游戏界面
        GameView gameView = findViewById(R.id.gameView);
        gameView.inflate(this);

        CmGameSdk.INSTANCE.initCmGameAccount();

        //设置游戏点击回调
        CmGameSdk.INSTANCE.setGameClickCallback(this);
        CmGameSdk.INSTANCE.setGamePlayTimeCallback(this);

        setupTopView();
        setupRecentList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears each SDK callback and the move view, passing null, so the SDK is no longer
        // pointed at this activity.
        CmGameSdk.INSTANCE.removeGameClickCallback();
        CmGameSdk.INSTANCE.setMoveView(null);
        CmGameSdk.INSTANCE.setGamePlayTimeCallback(null);
        CmGameSdk.INSTANCE.setGameAdCallback(null);
    }
    @Override
    public void onGameAdAction(String gameId, int adType, int action) {
        Log.d(LOG_TAG, "onGameAdAction gameId: "+gameId + " adType: "+adType + " adAction: "+action);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the token when the running activity receives a new intent; later coin requests
        // use it.
        readTokenFromIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home arrow enabled in setupToolbar, finishes the activity.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
