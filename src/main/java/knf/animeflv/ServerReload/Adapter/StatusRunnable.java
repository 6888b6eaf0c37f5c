package knf.animeflv.ServerReload.Adapter;

import knf.animeflv.ColorPalette;

/**
 * Shows a valid reply on the row's status view. In cache mode it shows "CACHE" in the cache color,
 * otherwise "OK" in the ok color. The handler runs it on the UI thread.
 */
class StatusRunnable implements Runnable{
    final UrlResponseHandler responseHandler;

    StatusRunnable(UrlResponseHandler handler){
        responseHandler=handler;
    }
    @Override
    public void run() {
        if (responseHandler.adapter.cacheMode) {
            responseHandler.statusView.setText("CACHE");
            responseHandler.statusView.setTextColor(ColorPalette.getCacheColor(responseHandler.adapter.context));
        } else {
            responseHandler.statusView.setText("OK");
            responseHandler.statusView.setTextColor(ColorPalette.getOkColor(responseHandler.adapter.context));
        }
    }
}
