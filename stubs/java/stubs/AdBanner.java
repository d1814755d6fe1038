package stubs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad service's banner, which is not part of this project: a plain solid banner
 * with the word "Ad". It fetches and shows no ads.
 */
public class AdBanner extends TextView
{
	public AdBanner(Context context)
	{
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(0x30, 0x3F, 0x9F));
	}
}
