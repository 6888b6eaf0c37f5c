package knf.animeflv.ServerReload.Adapter;

import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import knf.animeflv.ServerReload.manualServerReload;
import knf.animeflv.Utils.FileUris;

/**
 * Receives the reply for one row's status request and picks which runnable to post to the UI
 * thread: failure, invalid body or valid status. Both callbacks first compare the status view's
 * tag with this handler, so a reply from an outdated request is ignored.
 */
class UrlResponseHandler extends TextHttpResponseHandler {
    final ServerAdapter adapter;
    final TextView statusView;

    UrlResponseHandler(ServerAdapter adapter, TextView statusView) {
        this.adapter = adapter;
        this.statusView = statusView;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if (statusView.getTag() != this) return;
        ((manualServerReload) adapter.context).runOnUiThread(new FailureRunnable(this));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        if (statusView.getTag() != this) return;
        // A request can succeed at the HTTP level yet return a body that FileUris.isValidResponse
        // rejects; that case is shown as an error too.
        if (!FileUris.isValidResponse(responseString)) {
            ((manualServerReload) adapter.context).runOnUiThread(new EmptyResponseRunnable(this));
        } else {
            ((manualServerReload) adapter.context).runOnUiThread(new StatusRunnable(this));
        }
    }
}
