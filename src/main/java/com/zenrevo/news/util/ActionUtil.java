/*
 * Turns an ActionEntity into a launch: its type string selects a view intent for a URI, a launch
 * of an installed package, or a start of a named activity inside an installed package. Any other
 * type string does nothing.
 */
package com.zenrevo.news.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.zenrevo.news.entity.ActionEntity;

public class ActionUtil {
	public static void openThirdPart(Context context, ActionEntity actionEntity) {
		if (actionEntity.type.equals("uri")) {
			Log.d("TAG_URI", actionEntity.uri);
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(actionEntity.uri));
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "您没有安装此APP", Toast.LENGTH_SHORT).show();
			}
		} else if (actionEntity.type.equals("packname")) {
			// Both package branches check installation before launching and show the same toast
			// when the package is absent.
			if (AppUtils.INSTANCE.checkPackInfo(context, actionEntity.packname)) {
				if (actionEntity.param != null) {
					AppUtils.INSTANCE.openAppByPackageWithParams(context, actionEntity.packname,
							actionEntity.param);
				} else {
					AppUtils.INSTANCE.openAppByPackage(context, actionEntity.packname);
				}
			} else {
				Toast.makeText(context, "您没有安装此APP", Toast.LENGTH_SHORT).show();
			}
		} else if (actionEntity.type.equals("activity")) {
			if (AppUtils.INSTANCE.checkPackInfo(context, actionEntity.packname)) {
				if (actionEntity.param != null) {
					for (String key : actionEntity.param.keySet()) {
					}
					AppUtils.INSTANCE.openActivityParame(context, actionEntity.packname,
							actionEntity.activity, actionEntity.param);
				} else {
					AppUtils.INSTANCE.openActivity(context, actionEntity.packname,
							actionEntity.activity);
				}
			} else {
				Toast.makeText(context, "您没有安装此APP", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
