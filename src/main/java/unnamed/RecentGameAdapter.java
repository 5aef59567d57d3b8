/*
 * Shows a list of GameInfo in rows inflated from the layout id it is given, one row per game with
 * its name in recentGameName. A tap reports the game's id, not the row position, to the single
 * listener. The list is the caller's own object and is read at each bind, so the caller must
 * notify the adapter after changing it.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.velnotix.fish.R;

import java.util.List;

/**
 * The recently played games, one item each, showing the game's name.
 */
public class RecentGameAdapter extends RecyclerView.Adapter<RecentGameAdapter.Holder> {
    private final Context context;
    private final int layoutId;
    private final List<GameInfo> games;
    /**
     * May stay null, and taps are then ignored.
     */
    private ItemClickListener listener;

    public RecentGameAdapter(Context context, int layoutId, List<GameInfo> games) {
        this.context = context;
        this.layoutId = layoutId;
        this.games = games;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        return new Holder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // final so the click listener below captures this row's game. A recycled row gets a fresh
        // listener on its next bind, so it never reports a stale game.
        final GameInfo game = games.get(position);
        holder.name.setText(game.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still takes effect.
                if (listener != null) {
                    listener.onItemClick(game.getGameId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with it.
        return games == null ? 0 : games.size();
    }

    /**
     * Looks up the name view once per row instead of on every bind.
     */
    static final class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.recentGameName);
        }
    }

    /**
     * Receives the id of the tapped game.
     */
    public interface ItemClickListener {
        void onItemClick(String gameId);
    }
}
