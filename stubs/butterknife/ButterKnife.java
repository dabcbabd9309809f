// Stand-in for butterknife: binds an activity's views through its generated <Class>$$ViewBinder.
package butterknife;

import android.app.Activity;
import android.view.View;

public final class ButterKnife {

	public interface ViewBinder<T> {
		void bind(Finder finder, T target, Object source);

		void unbind(T target);
	}

	public enum Finder {
		/**
		 * Only ACTIVITY here; ButterKnife also has VIEW and DIALOG finders.
		 */
		ACTIVITY;

		public View findRequiredView(Object source, int id, String who) {
			View view = ((Activity) source).findViewById(id);
			if (view == null) {
				throw new IllegalStateException("Required view with id " + id + " for " + who + " was not found.");
			}
			return view;
		}

		/** The caller's cast checks the type. */
		@SuppressWarnings("unchecked")
		public <T> T castView(View view, int id, String who) {
			return (T) view;
		}
	}

	private ButterKnife() {
	}

	/** Finds the binder of the target's class, or of the nearest superclass that has one. */
	@SuppressWarnings("unchecked")
	public static void bind(Activity target) {
		// No binder cache here, unlike ButterKnife, which keeps found binders in a map.
		for (Class<?> cls = target.getClass(); cls != null && cls != Activity.class; cls = cls.getSuperclass()) {
			try {
				ViewBinder<Object> binder = (ViewBinder<Object>) Class.forName(cls.getName() + "$$ViewBinder").newInstance();
				binder.bind(Finder.ACTIVITY, target, target);
				return;
			} catch (ClassNotFoundException e) {
				// try the superclass
			} catch (InstantiationException | IllegalAccessException e) {
				throw new RuntimeException("Unable to bind views for " + target.getClass().getName(), e);
			}
		}
	}
}
