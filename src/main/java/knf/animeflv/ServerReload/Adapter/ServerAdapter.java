/*
 * Lists server entries as cards, each showing a name and a live status that comes from an HTTP
 * request to that entry's URL. Binding a row shows "Cargando..." and requests the normal URL.
 * Tapping the card resets the status and requests the bypass URL instead. Each request gets a
 * UrlResponseHandler tied to the row's status view, which posts OK, CACHE or Error! back to the UI
 * thread. The view's tag ensures that only the latest request for a view can write to it.
 */
package knf.animeflv.ServerReload.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;

import java.util.List;

import knf.animeflv.ColorPalette;
import knf.animeflv.R;
import knf.animeflv.ServerReload.manualServerReload;
import knf.animeflv.Utils.ThemeUtils;

public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ServerViewHolder> {
    /**
     * The handler and the runnables also read this, for colors and to post work to the UI thread,
     * so it must be the manualServerReload activity.
     */
    Context context;
    private List<ServerItem> items;
    /**
     * True only when the adapter was built with LoadMode.CACHE. It makes a good reply show "CACHE"
     * instead of "OK".
     */
    boolean cacheMode;

    public ServerAdapter(Context context, List<ServerItem> items, manualServerReload.LoadMode mode) {
        this.context = context;
        this.items = items;
        cacheMode = mode == manualServerReload.LoadMode.CACHE;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ServerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.card_server, parent, false);
        return new ServerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ServerViewHolder holder, int position) {
        if (ThemeUtils.isDarkTheme(context))
            holder.title.setTextColor(ColorPalette.getTitleColorDark(context));
        else
            holder.title.setTextColor(ColorPalette.getTitleColorLight(context));
        holder.container.setBackgroundColor(ColorPalette.getCardColor(context));
        // The item is looked up by the position parameter, which a holder has before it has an
        // adapter position.
        holder.title.setText(items.get(position).getDisplayName());
        // The status color is reset on every bind because a reused holder may still carry the OK,
        // CACHE or error color from its previous item.
        holder.status.setTextColor(ThemeUtils.isDarkTheme(context) ? ColorPalette.getSubtextColorDark(context) : ColorPalette.getSubtextColorLight(context));
        holder.status.setText("Cargando...");
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.status.setTextColor(ThemeUtils.isDarkTheme(context) ? ColorPalette.getSubtextColorDark(context) : ColorPalette.getSubtextColorLight(context));
                holder.status.setText("Cargando...");
                // At click time the item is looked up again by the holder's current adapter
                // position, since the row's position may have changed after binding.
                loadUrl(holder.status, items.get(holder.getAdapterPosition()), ServerItem.UrlType.BYPASS);
            }
        });
        // Every bind starts a fresh request, so scrolling back to a row reloads its status.
        loadUrl(holder.status, items.get(position), ServerItem.UrlType.NORMAL);
    }

    public static class ServerViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public TextView status, title;

        public ServerViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.container);
            status = v.findViewById(R.id.estado);
            title = v.findViewById(R.id.title);
        }
    }

    private void loadUrl(TextView statusView, ServerItem item, ServerItem.UrlType type) {
        Log.d("Load url", item.getUrl(type));
        AsyncHttpClient client = new AsyncHttpClient();
        // After 15000 ms, i.e. 15 seconds, without a reply the request ends in the handler's
        // onFailure.
        client.setTimeout(15000);
        // The view remembers its latest request, so a reply to an earlier one (the row was reused
        // or tapped again) is dropped.
        UrlResponseHandler handler = new UrlResponseHandler(this, statusView);
        statusView.setTag(handler);
        client.get(item.getUrl(type), null, handler);
    }
}
