/*
 * Keeps the bookmarked and the recently viewed vehicle id lists and stores each one as a single
 * string in a private shared-preferences file. load must run before save, because save refuses to
 * write until load has set loaded.
 */
package app.lookup;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import ca.valrivo.carpagesconsumer.ValrivoApplication;

import kotlin.jvm.internal.Intrinsics;

public final class VehiclePrefs {
	public static final VehiclePrefs INSTANCE = new VehiclePrefs();

	/**
	 * The file is opened when the class initializes, so the application context must be available
	 * before first use.
	 */
	public static final SharedPreferences prefs =
			ValrivoApplication.Companion.getContext().getSharedPreferences("USERDATA_PREFS", Context.MODE_PRIVATE);

	public static boolean loaded;

	public static final CommaSeparatedList bookmarks = new CommaSeparatedList() {
	};

	// Most recently viewed first, capped at maxSize entries
	public static final Recents recents = new Recents();

	public static final class Recents extends CommaSeparatedList {
		public final int maxSize = 128;

		public final void add(String vehicleId) {
			Intrinsics.checkNotNullParameter(vehicleId, "vehicleId");
			values.remove(vehicleId);
			values.addFirst(vehicleId);
			// A repeated id moves to the front instead of being duplicated; at 129 entries the
			// oldest is dropped, leaving 128.
			if (values.size() > maxSize) values.removeLast();
		}
	}

	public final void load() {
		final SharedPreferences sharedPreferences = prefs;
		bookmarks.parse(sharedPreferences.getString("bookmarked_vehicles", ""));
		recents.parse(sharedPreferences.getString("recent_vehicles", ""));
		loaded = true;
	}

	public final void save() {
		if (!loaded) {
			Log.e("[ Vehiclesite ]", "ERROR SAVING PREFS: haven't been loaded!");
			return;
		}
		final SharedPreferences.Editor edit = prefs.edit();
		edit.putString("bookmarked_vehicles", bookmarks.toString());
		edit.putString("recent_vehicles", recents.toString());
		edit.apply();
	}
}
