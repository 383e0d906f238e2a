/*
 * Keeps its own copy of the games plus an optional header view. showsHeader decides whether
 * position 0 is the header, and getItemCount, getItemViewType and onBindViewHolder all shift by
 * that one slot. The header appears only after both addHeaderView and setData(…, true), and
 * neither call notifies, so the caller must notify afterwards. Game rows load their icon with
 * Glide and report taps with the game's index in the data list.
 */
package common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.cylato.recommend.R;
import org.cylato.recommend.model.GameCenterModel;

/**
 * The game-center list: an optional header view (shown once data says so) above one row per game.
 */
public class GameCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int pos, GameCenterModel game);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_GAME = 1;

    private final Context context;
    private final List<GameCenterModel> data = new ArrayList<>();
    private View headerView;
    private boolean hasHeader;
    private OnItemClickListener listener;

    public GameCenterAdapter(Context context, List<GameCenterModel> data) {
        this.context = context;
        // Copies into the adapter's own list, so later changes to the caller's list do not show
        // until setData is called.
        if (data != null) {
            this.data.addAll(data);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void addHeaderView(View header) {
        // Only stored; the header shows once setData passes hasHeader true.
        headerView = header;
    }

    /** Replaces the games; the header shows only when hasHeader is true. Notify afterwards. */
    public void setData(List<GameCenterModel> games, boolean hasHeader) {
        data.clear();
        if (games != null) {
            data.addAll(games);
        }
        this.hasHeader = hasHeader;
    }

    private boolean showsHeader() {
        return hasHeader && headerView != null;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is the header and positions 1..n are games; without one, every
        // position is a game.
        return showsHeader() && position == 0 ? TYPE_HEADER : TYPE_GAME;
    }

    @Override
    public int getItemCount() {
        // Five games with a header give six items.
        return data.size() + (showsHeader() ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The same View instance backs every header holder, and a view can have only one
            // parent. Detaching it from its old parent before reuse avoids an
            // IllegalStateException when the holder is created again.
            if (headerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            return new RecyclerView.ViewHolder(headerView) { };
        }
        return new GameHolder(LayoutInflater.from(context).inflate(R.layout.item_gamecenter_game, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header holder needs no binding.
        if (!(holder instanceof GameHolder)) {
            return;
        }
        // Maps a position to a data index: with a header, position 3 is index 2.
        final int index = position - (showsHeader() ? 1 : 0);
        final GameCenterModel model = data.get(index);
        GameHolder h = (GameHolder) holder;
        GameCenterModel.GameBean game = model.getGame();
        h.name.setText(game.getName());
        h.desc.setText(game.getDesc());
        // Glide is called only when the icon URL is non-empty.
        if (!TextUtils.isEmpty(game.getIcon())) {
            Glide.with(context).load(game.getIcon()).into(h.icon);
        }
        // The index and model are captured at bind time. A new listener set on every bind replaces
        // the old one, so a recycled row reports the game it currently shows.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(index, model);
                }
            }
        });
    }

    static class GameHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView desc;

        GameHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_gamecenter_item_icon);
            name = itemView.findViewById(R.id.tv_gamecenter_item_name);
            desc = itemView.findViewById(R.id.tv_gamecenter_item_desc);
        }
    }
}
