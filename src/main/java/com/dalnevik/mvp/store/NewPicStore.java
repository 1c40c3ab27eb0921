/*
 * Keeps the state of a new picture in preferences: its string, a long stored under "newPicAdd",
 * and a show time. saveNewPic writes all three through the individual setters, and each getter
 * reads straight from PrefsHelper with its own fallback.
 */
package com.dalnevik.mvp.store;

import android.content.Context;

import com.common.sdk.base.stats.ChannelStats;
import com.dalnevik.util.PrefsHelper;

public class NewPicStore {
    String newPicKey="NEW_PIC";
    String newPicAddKey="newPicAdd";
    String showTimeKey="ShowTime";
    Context context;

    public NewPicStore(Context context) {
        this.context = context;
    }

    public String getNewPic() {
        // Returns an empty string, not null, when nothing has been stored.
        return PrefsHelper.getInstance(context).getString(newPicKey,"");
    }
    public void setNewPicAdd(long add) {
        PrefsHelper.getInstance(context).putLong(newPicAddKey,add);
    }
    public void setNewPic(String newPic) {
        PrefsHelper.getInstance(context).putString(newPicKey,newPic);
    }
    public void saveNewPic(String newPic,long add,long showTime){
        setNewPic(newPic);
        setNewPicAdd(add);
        setShowTime(showTime);
    }

    public long getNewPicAdd() {
        // Returns 0 until setNewPicAdd or saveNewPic has stored a value.
        return PrefsHelper.getInstance(context).getLong(newPicAddKey,0L);
    }

    public void setShowTime(long time) {
        PrefsHelper.getInstance(context).putLong(showTimeKey,time);
    }

    public long getShowTime() {
        // Before any show time is stored, this falls back to the first-launch time from
        // ChannelStats, so a time difference taken against it counts from first launch rather than
        // from zero.
        return PrefsHelper.getInstance(context).getLong(showTimeKey,ChannelStats.getFirstLaunchTime());
    }
}
