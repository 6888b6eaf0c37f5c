/*
 * Marks a row's status text as "Error!" in the error color when a request succeeded but its body
 * failed the validity check. The handler posts it to the UI thread.
 */
package knf.animeflv.ServerReload.Adapter;

import knf.animeflv.ColorPalette;

class EmptyResponseRunnable implements Runnable {
    final UrlResponseHandler responseHandler;

    EmptyResponseRunnable(UrlResponseHandler handler) {
        responseHandler = handler;
    }

    @Override
    public void run() {
        responseHandler.statusView.setText("Error!");
        responseHandler.statusView.setTextColor(ColorPalette.getErrorColor(responseHandler.adapter.context));
    }
}
