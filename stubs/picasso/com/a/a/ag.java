// Stand-in for Picasso under the shortened name the app calls (com.a.a.ag = com.squareup.picasso.Picasso);
// it hands every call to the real Picasso 2.5.2. Names as called:
//   ag.a(Context) = Picasso.with; a(String) / a(int) / a(File) = load;
//   Request: a(int) = placeholder, b(int) = error, a(int, int) = resize, a() = fit, c() = centerCrop,
//   d() = noFade, a(ImageView) = into.
package com.a.a;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class ag {

	private final Picasso picasso;

	private ag(Picasso picasso) {
		this.picasso = picasso;
	}

	public static ag a(Context context) {
		return new ag(Picasso.with(context));
	}

	public Request a(String path) {
		return new Request(picasso.load(path));
	}

	public Request a(int resourceId) {
		return new Request(picasso.load(resourceId));
	}

	public Request a(File file) {
		return new Request(picasso.load(file));
	}

	public static class Request {
		private final RequestCreator creator;

		Request(RequestCreator creator) {
			this.creator = creator;
		}

		public Request a(int placeholderResId) {
			creator.placeholder(placeholderResId);
			return this;
		}

		public Request b(int errorResId) {
			creator.error(errorResId);
			return this;
		}

		public Request a(int targetWidth, int targetHeight) {
			creator.resize(targetWidth, targetHeight);
			return this;
		}

		public Request a() {
			creator.fit();
			return this;
		}

		public Request c() {
			creator.centerCrop();
			return this;
		}

		public Request d() {
			creator.noFade();
			return this;
		}

		public void a(ImageView target) {
			creator.into(target);
		}
	}
}
