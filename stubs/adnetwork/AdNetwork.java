// Stand-in for the two ad networks' SDKs, Pangle's and Tencent's, which are ad services that can't be
// reached here. Given the network and the slot, it makes a placeholder ad: a solid colour for each network,
// with a label that names the network and the slot. A tap closes the ad: for a reward video, the tap means
// the player watched it to the end.
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class AdNetwork {
    public static final String PANGLE = "Pangle";
    public static final String TENCENT = "Tencent";

    public interface AdListener {
        void onAdClose(View ad, boolean rewardVerified);
    }

    public static View loadAd(Context context, String network, String slotId, final boolean rewardVideo,
                              final AdListener listener) {
        TextView ad = new TextView(context);
        ad.setText(network + " ad " + slotId);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(PANGLE.equals(network) ? 0xFF1565C0 : 0xFF2E7D32);
        ad.setGravity(Gravity.CENTER);
        ad.setPadding(0, 48, 0, 48);
        // A tap always closes the ad and marks any reward video watched; nothing is fetched from a
        // network.
        ad.setOnClickListener(v -> listener.onAdClose(v, rewardVideo));
        return ad;
    }
}
