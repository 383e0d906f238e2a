/*
 * Shows a list of promoted games fetched by a remote request, keyed by the package name from the
 * launching intent and by the app channel. onCreate logs an open event, builds the views and
 * starts the fetch. The fetch shows a blocking spinner. Its callback stores the first result entry
 * in currentModel, which fills the header banner, and hands the rest to the adapter. Tapping the
 * header or a row logs an event, checks Google Play services, then opens the entry's link, or its
 * game's package name when the link is empty. Callback results reach the views through runnables
 * posted on mainHandler, and onDestroy drops the pending ones.
 */
package org.cylato.recommend.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.obvabex.common.XalContext;
import common.adapter.GameCenterAdapter;
import org.obvabex.common.EventCategory;
import common.link.LinkAction;
import common.request.GameCenterParser;
import common.request.GameCenterRequest;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.List;

import org.net.RequestCallback;
import org.net.RequestExecutor;
import org.net.Response;
import org.cylato.recommend.R;
import org.cylato.recommend.cloudv5.XalLogUtil;
import org.cylato.recommend.model.GameCenterModel;

public class GameCenterActivity extends Activity {
    /**
     * Intent extra key shared by startActivity, which writes it, and onCreate, which reads it.
     */
    private static final   java.lang.String EXTRA_PKGNAME = "packageName";
    private GameCenterAdapter adapter;
    private RecyclerView          recyclerView;
    private TextView              errorView;
    private String                packageName;
    private ProgressDialog        loadingDialog;

    private ImageView     bannerImage;
    private TextView      headerDesc;
    private ImageView     backButton;
    /**
     * Bound to the main looper, so runnables posted from the request callback touch the views on
     * the UI thread.
     */
    private Handler       mainHandler = new Handler(Looper.getMainLooper());
    private RequestManager requestManager;
    /**
     * Header source taken from the first entry of a non-empty response; it is set in onResponse
     * before showGames posts the runnable that reads it.
     */
    private GameCenterModel currentModel;

    /**
     * Launch helper; pkgName becomes the request's package name once onCreate reads it back from
     * the extra.
     */
    public static void startActivity(Context context,String pkgName) {
        Intent intent = new Intent(context,GameCenterActivity.class);
        intent.putExtra(EXTRA_PKGNAME,pkgName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamecenter);
        Bundle log = new Bundle();
        log.putString(XalLogUtil.XGAME_PROMOTE_NAME_STRING,"10001");
        XalContext.logEvent(EventCategory.DEFAULT,67240565,log);
        Intent intent = this.getIntent();
        // The empty-string fallback applies only when there is no intent; a missing extra still
        // leaves packageName null.
        packageName = null != intent ? intent.getStringExtra(EXTRA_PKGNAME) : "";
        String channel = XalContext.getChannel();
        // Must run before fetchGames, because the callbacks use recyclerView, errorView and the
        // header views that initViews assigns.
        initViews();
        fetchGames(packageName,channel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a spinner that may still be showing so it does not outlive the activity's
        // window.
        if (null != loadingDialog)
            loadingDialog.dismiss();
        if (null != mainHandler) {
            // A null token removes every runnable already queued, so queued results never reach
            // views after destruction.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initViews() {
        // Glide bound to this activity, so image loads follow the activity's lifecycle.
        requestManager = Glide.with(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_gamecenter_list);
        errorView = (TextView) findViewById(R.id.tv_gamecenter_item_error);
        backButton = (ImageView) findViewById(R.id.iv_gamecenter_back);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Created empty; setData fills it once the request returns. It must exist before
        // addHeader, which registers the header on it.
        adapter = new GameCenterAdapter(this,null);
        addHeader(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GameCenterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos,GameCenterModel game) {
                Bundle log = new Bundle();
                // The position is appended as text: position 3 logs "10013" and position 12 logs
                // "100112".
                log.putString(XalLogUtil.XGAME_PROMOTE_NAME_STRING,"1001" + pos);
                XalContext.logEvent(EventCategory.DEFAULT,67262581,log);
                // Only shows a dialog when the problem is user-resolvable; the link below is
                // opened either way.
                checkPlayServices();
                // The entry's link takes priority, with the game's package name as fallback; when
                // both are empty nothing opens, but the click is still logged.
                String link = "";
                if (!TextUtils.isEmpty(game.getLink())) {
                    link = game.getLink();
                    LinkAction.INSTANCE.open(GameCenterActivity.this,link);
                } else if (!TextUtils.isEmpty(game.getGame().getPackageName())) {
                    link = game.getGame().getPackageName();
                    LinkAction.INSTANCE.open(GameCenterActivity.this,link);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void addHeader(RecyclerView recyclerView) {
        // Inflated against the RecyclerView for its layout params but not attached, because the
        // adapter places the header as a list item.
        View header = LayoutInflater.from(this).inflate(R.layout.layout_gamecenter_header,recyclerView,false);
        bannerImage = (ImageView) header.findViewById(R.id.iv_gamecenter_banner_image);
        headerDesc = (TextView) header.findViewById(R.id.tv_gamecenter_header_desc);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle log = new Bundle();
                log.putString(XalLogUtil.XGAME_PROMOTE_NAME_STRING,"10002");
                XalContext.logEvent(EventCategory.DEFAULT,67262581,log);
                checkPlayServices();
                // Same link-then-package choice as the list rows, applied to the entry held in
                // currentModel.
                if (!TextUtils.isEmpty(currentModel.getLink())) {
                    LinkAction.INSTANCE.open(GameCenterActivity.this,currentModel.getLink());
                } else if (!TextUtils.isEmpty(currentModel.getGame().getPackageName())) {
                    LinkAction.INSTANCE.open(GameCenterActivity.this,currentModel.getGame().getPackageName());
                }
            }
        });
        adapter.addHeaderView(header);
    }

    private void fetchGames(String packageName,String channel) {
        GameCenterRequest request = new GameCenterRequest(packageName,channel);
        // Uses the application context, and GameCenterParser turns the response into the model
        // list.
        RequestExecutor<List<GameCenterModel>> executor = new RequestExecutor<List<GameCenterModel>>(getApplicationContext(),request,new GameCenterParser());
        // Shown before enqueue, so every callback path below has a dialog to dismiss.
        showLoading();
        executor.enqueue(new RequestCallback<List<GameCenterModel>>() {
            @Override
            public void onResponse(Response<List<GameCenterModel>> response) {
                // A null response, null data and an empty list all lead to the error view.
                if (null != response && null != response.data && response.data.size() > 0) {
                    // With one entry, that entry is both the header source and the only list item,
                    // with hasHeader false. With three entries, the first is removed from the
                    // response list into currentModel and the remaining two are shown with
                    // hasHeader true.
                    if (response.data.size() == 1) {
                        currentModel = response.data.get(0);
                        showGames(response.data,false);
                    } else {
                        currentModel = response.data.get(0);
                        response.data.remove(0);
                        showGames(response.data,true);
                    }
                } else {
                    // Posted so the error state is applied on the main thread: list hidden, error
                    // text shown, spinner dismissed.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                            if (null != loadingDialog)
                                loadingDialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failed request ends in the same error state as an empty response.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != loadingDialog)
                            loadingDialog.dismiss();
                        recyclerView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    /**
     * 显示游戏列表
     */
    private void showGames(final List<GameCenterModel> data,final boolean hasHeader) {
        if (null != adapter) {
            // The data is handed over on the calling thread; header binding and the
            // notifyDataSetChanged refresh happen in the posted runnable.
            adapter.setData(data,hasHeader);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Bundle log = new Bundle();
                    log.putString(XalLogUtil.XGAME_PROMOTE_NAME_STRING,"10002");
                    XalContext.logEvent(EventCategory.DEFAULT,67240565,log);
                    // An empty image URL skips the load, leaving the banner as inflated.
                    if (!TextUtils.isEmpty(currentModel.getGame().getImage())) {
                        if (null != requestManager)
                            requestManager.load(currentModel.getGame().getImage()).into(bannerImage);
                    }
                    // A null or empty description is shown as an empty string.
                    headerDesc.setText(!TextUtils.isEmpty(currentModel.getGame().getDesc()) ? currentModel.getGame().getDesc() : "");
                    recyclerView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    loadingDialog.dismiss();
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    public void showLoading() {
        // Builds a new dialog on each call; the field keeps only the latest, which the callbacks
        // and onDestroy dismiss.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage("loading.....");
        // Neither back nor outside touches close it, so it stays until a callback or onDestroy
        // dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    public void checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // Only a resolvable error shows the dialog, passing the number as its request code; other
        // errors are silently ignored.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this,result,2404).show();
            }

        }
    }

}
