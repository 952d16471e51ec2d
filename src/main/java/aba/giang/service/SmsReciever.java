package aba.giang.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmsReciever extends BroadcastReceiver {
    private HideSMSService blockService;

    public SmsReciever(HideSMSService service) {
        this.blockService = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        blockService.checkShowPopup(intent);
    }

}
