/*
 * Marks a row's status as "Error!" in the error color after a request fails. The handler posts it
 * to the UI thread because it touches a view.
 */
package knf.animeflv.ServerReload.Adapter;

import knf.animeflv.ColorPalette;

class FailureRunnable implements Runnable{
    final UrlResponseHandler responseHandler;

    FailureRunnable(UrlResponseHandler handler){
        responseHandler = handler;
    }
    @Override
    public void run() {
        responseHandler.statusView.setText("Error!");
        responseHandler.statusView.setTextColor(ColorPalette.getErrorColor(responseHandler.adapter.context));
    }
}
