package com.zentezo.partner.directionhelpers;

import android.content.Context;

import com.zentezo.partner.Driver;
import com.zentezo.partner.R;

public class SetUrl {

    /**
     * mode "directions": from the driver's place to the caller; any other mode: towingdirections,
     * from the caller to the tow target.
     */
    public String getUrl(Context context, String jobId, String mode){
        String SERVER = context.getResources().getString(R.string.api_url);
        if(mode.equals("directions")){
            return SERVER + "directions/" + jobId + "?lat=" + Driver.lat + "&lng=" + Driver.lng;
        }
        return SERVER + "towingdirections/" + jobId;
    }
}
