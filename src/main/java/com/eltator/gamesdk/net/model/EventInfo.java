/*
 * Response model for the getEventInfo request, plus the static call that fetches it. eventInfo
 * posts the app id through TwHttpUtils, and the callback parses the reply into EventInfo, with
 * data holding the event and game parts. On a reply whose ret is 1 the result is cached in SPUtils
 * under event_info as Gson JSON, and the event icon is loaded when its status is true; any other
 * reply clears that cache.
 */
package com.eltator.gamesdk.net.model;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.image.ImageLoader;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class EventInfo extends BaseData {

    private Data data;

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        // Gson serialization honours @SerializedName, so the cached string uses the same keys as
        // the server reply, such as eventInfo and download_url, and can be parsed back into
        // EventInfo.
        return new Gson().toJson(this);
    }

    public class Data {

        /**
         * The JSON key is eventInfo even though the getter is getEvent.
         */
        @SerializedName("eventInfo")
        private Event event;
        private Game game;

        public Event getEvent() {
            return event;
        }

        public Game getGame() {
            return game;
        }
    }

    public class Game {
        @SerializedName("download_url")
        private String downloadUrl;
        @SerializedName("game_url")
        private String gameUrl;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getGameUrl() {
            return gameUrl;
        }
    }

    public class Event {
        private boolean status;
        private String icon;
        private String address;

        public boolean isStatus() {
            return status;
        }

        public String getIcon() {
            return icon;
        }

        public String getAddress() {
            return address;
        }

        @Override
        public String toString() {
            return "Event{" +
                    "status=" + status +
                    ", icon='" + icon + '\'' +
                    ", address='" + address + '\'' +
                    '}';
        }
    }

    public static void eventInfo(Context context) {
        TwHttpUtils
                .getInstance()
                .postBASE_URL()
                .addDo("getEventInfo")
                .addParams("appid", TwBaseInfo.gAppId)
                .build()
                .execute(new CallBackAdapter<EventInfo>(EventInfo.class) {
                    @Override
                    protected void onError(int errorCode, String message) {
                        super.onError(errorCode, message);
                        Log.i(getClass().getSimpleName(), errorCode + message);
                    }

                    @Override
                    protected void onNext(EventInfo info) {
                        // A null reply or any ret other than 1 goes to the else branch, which
                        // removes the cached entry.
                        if (info != null && info.getRet() == 1) {
                            // The old entry is removed before the fresh one is stored at the end
                            // of this branch.
                            if (SPUtils.contains(context, "event_info"))
                                SPUtils.remove(context, "event_info");
                            if (info.getData().getEvent().isStatus()) {
                                // A 64 by 64 ImageView built from context serves as the target for
                                // ImageLoader's load of the icon url.
                                ImageView iv = new ImageView(context);
                                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(64, 64);
                                iv.setLayoutParams(layoutParams);
                                ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(info.getData().getEvent().getIcon(), iv, true);
                            }

                            SPUtils.put(context, "event_info", info.toString());
                        } else {
                            SPUtils.remove(context, "event_info");
                        }
                    }
                });
    }

}
