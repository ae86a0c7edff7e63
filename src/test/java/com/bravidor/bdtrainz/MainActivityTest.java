/*
 * Drives MainActivity under Robolectric through its drawer and its three screens, checking labels,
 * icons, colours and the SMS sent by the locate button against the bundled train data. Each test
 * gets a fresh activity started from the package's launch intent in launch(). Helpers find views
 * by id, simulate taps and run the main looper so that fragment transactions, spinner selections
 * and filter results take effect before assertions. Search and station filtering finish on another
 * thread, so waitFor polls for the expected state instead of idling once.
 */
package com.bravidor.bdtrainz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravidor.bdtrain.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;

	@Before
	public void launch() {
		// If the package has no launcher entry this intent is null and the next line fails with a
		// NullPointerException.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.bravidor.bdtrain");
		// Checks that the manifest's launcher entry points at MainActivity before the activity is
		// built from it.
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	@Test
	public void startShowsAllTrainsAndTheDrawerOpensEachScreen() {
		assertTrue(screen() instanceof FragmentAllTrain);
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		assertEquals(Arrays.asList("All Trains", "Get Plan", "About"), texts(drawer, R.id.tvDrawerName));
		int[] icons = { android.R.drawable.ic_menu_agenda, android.R.drawable.ic_menu_directions, android.R.drawable.ic_menu_info_details };
		Class<?>[] screens = { FragmentAllTrain.class, FragmnetGetPlan.class, FragmentAbout.class };
		// Entries are visited from last to first, so the All Trains screen shown at start is
		// replaced by About first and the final step returns to All Trains.
		for (int i = 2; i >= 0; i--) {
			ImageView icon = (ImageView) drawer.getChildAt(i).findViewById(R.id.ivDrawer);
			// Compares the resource id each icon drawable was created from with the id the
			// activity passed for that entry.
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
			showScreen(i);
			assertEquals(screens[i], screen().getClass());
		}
	}

	@Test
	public void allTrainsListsEveryTrainAndOpensItsDetails() {
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandablelist);
		// Five group rows in list order; Subarna Express appears twice, as two separate trains.
		assertEquals(Arrays.asList("Ekota Express", "Mahanagar Godhuli", "Parabat Express", "Subarna Express", "Subarna Express"),
				texts(list, R.id.tvParentTrainName));
		// Child 4 is the header of the second Subarna Express, whose tvParentRoute shows its train
		// number.
		assertEquals("Train No: 702", text(list.getChildAt(4), R.id.tvParentRoute));
		// With no group expanded, group 2 (Parabat Express) sits at flat position 2, and expand
		// returns the detail row below it.
		View details = expand(list, 2);
		assertEquals(Arrays.asList("Dhaka to Sylhet", "709", "Parabat Express", "Tuesday", "Dhaka", "06:20", "Sylhet", "13:10"),
				details(details));
	}

	@Test
	public void otherRoutesShowTheChosenRouteInTheDetails() {
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandablelist);
		View details = expand(list, 1);
		Spinner routes = (Spinner) details.findViewById(R.id.spChildRouteChoose);
		// The route spinner of Mahanagar Godhuli offers 4 routes; choosing index 2 must rewrite
		// every detail field.
		assertEquals(4, routes.getCount());
		routes.setSelection(2);
		// The spinner's selection callback is posted to the main looper, so it runs only after
		// idling.
		idle();
		assertEquals(Arrays.asList("Comilla to Dhaka", "703", "Mahanagar Godhuli", "No off day", "Comilla", "17:10", "Dhaka", "21:20"),
				details(details));
	}

	@Test
	public void searchKeepsMatchingTrainsAndAnEmptySearchShowsAllAgain() {
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandablelist);
		SearchView search = (SearchView) activity.findViewById(R.id.searchView1);
		// The mixed-case query checks that matching ignores case; false means the query is typed,
		// not submitted.
		search.setQuery("sUB", false);
		waitFor(() -> list.getCount() == 2);
		assertEquals(Arrays.asList("Subarna Express", "Subarna Express"), texts(list, R.id.tvParentTrainName));
		assertEquals("Dhaka to Chittagong", text(expand(list, 1), R.id.tvChildRoute));
		search.setQuery("", false);
		waitFor(() -> list.getCount() == 5);
		assertEquals(5, list.getCount());
	}

	@Test
	public void locateSendsTheTrainNumberBySms() {
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandablelist);
		// Group 0 is Ekota Express, train 705.
		list.getChildAt(0).findViewById(R.id.imgbtnLocate).performClick();
		// The shadow SMS manager records the parameters of the last text sent.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("16318", sms.getDestinationAddress());
		assertEquals("TR 705", sms.getText());
		assertEquals("705", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void getPlanFindsTrainsBetweenStationsAndRefusesEmptyOrMissingRoutes() {
		showScreen(1);
		AutoCompleteTextView source = (AutoCompleteTextView) activity.findViewById(R.id.autoTvSrc);
		AutoCompleteTextView destination = (AutoCompleteTextView) activity.findViewById(R.id.autoTvDst);
		View getPlan = activity.findViewById(R.id.btnGetPlan);
		ExpandableListView plan = (ExpandableListView) activity.findViewById(R.id.expandablelistPlan);
		// The source field's adapter offers five stations in this order before anything is typed.
		assertEquals(Arrays.asList("Chittagong", "Dhaka", "Comilla", "Airport", "Kulaura"), items(source.getAdapter()));
		// The destination field stays hidden until a source station is chosen.
		assertEquals(View.GONE, destination.getVisibility());

		// Clicking with an empty source must warn and colour the button red.
		getPlan.performClick();
		assertTrue(toast().endsWith("cannot be EMPTY!"));
		assertEquals(color(R.drawable.up_indicate_red), color(getPlan));

		choose(source, "Chittagong");
		assertEquals(View.VISIBLE, destination.getVisibility());
		assertEquals(Arrays.asList("Dhaka"), suggestions(destination, "D"));
		choose(destination, "Dhaka");
		getPlan.performClick();
		idle();
		assertEquals(Arrays.asList("Mahanagar Godhuli", "Subarna Express"), texts(plan, R.id.tvParentTrainName));
		assertEquals(color(R.drawable.down_indicate_green), color(getPlan));

		choose(source, "Comilla");
		assertEquals(Arrays.asList("Chittagong"), suggestions(destination, "Ch"));
		choose(destination, "Chittagong");
		getPlan.performClick();
		assertTrue(toast().endsWith("ROUTE!"));
		// After a route that does not exist, both station fields are cleared.
		assertEquals("", source.getText().toString() + destination.getText());
		assertEquals(color(R.drawable.up_indicate_red), color(getPlan));

		choose(source, "Dhaka");
		assertEquals(Arrays.asList("Airport"), suggestions(destination, "a"));
		choose(destination, "Airport");
		getPlan.performClick();
		idle();
		assertEquals(Arrays.asList("Ekota Express", "Parabat Express"), texts(plan, R.id.tvParentTrainName));
		assertEquals(Arrays.asList("Dhaka to Airport", "705", "Ekota Express", "Tuesday", "Dhaka", "10:00", "Airport", "10:30"),
				details(expand(plan, 0)));

		// Only the text is changed, without the item click, so this checks that Get Plan works
		// from the field's text alone.
		destination.setText("Kulaura");
		getPlan.performClick();
		idle();
		assertEquals(Arrays.asList("Parabat Express"), texts(plan, R.id.tvParentTrainName));
		assertEquals(Arrays.asList("Dhaka to Kulaura", "709", "Parabat Express", "Tuesday", "Dhaka", "06:20", "Kulaura", "12:05"),
				details(expand(plan, 0)));
	}

	@Test
	public void aboutShowsTheAuthor() {
		showScreen(2);
		assertTrue(text(activity.findViewById(R.id.content_frame), R.id.tvabout).startsWith("Sample Author"));
	}

	private Fragment screen() {
		// The fragment currently in content_frame, as placed by selectItem.
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private void showScreen(int position) {
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		// The drawer's id for an entry is passed as its position.
		drawer.performItemClick(drawer.getChildAt(position), position, position);
		idle();
	}

	private View expand(ExpandableListView list, int group) {
		// Converts a group index into a flat list position, which counts expanded children above
		// it; getChildAt indexes only rows on screen, hence subtracting the first visible
		// position.
		int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
		idle();
		// Position + 1 is the first child row of the group just expanded.
		return list.getChildAt(position + 1 - list.getFirstVisiblePosition());
	}

	private List<String> details(View details) {
		// The order matches the expected lists in the tests: route, number, name, off day, start
		// station, start time, destination station and arrival time.
		int[] ids = { R.id.tvChildRoute, R.id.tvChildTrainNo, R.id.tvChildTrainName, R.id.tvChildTrainOffday,
				R.id.tvChildStartingStation, R.id.tvChildStartTime, R.id.tvChildDestinationStation, R.id.tvChildArrivalTime };
		List<String> texts = new ArrayList<String>();
		for (int id : ids)
			texts.add(text(details, id));
		return texts;
	}

	// A tap on a suggestion: the field takes its text, then its OnItemClickListener gets it
	private void choose(AutoCompleteTextView field, String station) {
		// A throwaway list gives the listener a parent whose adapter is the field's own; position
		// is -1 if the station is not offered.
		ListView suggestions = new ListView(activity);
		suggestions.setAdapter(field.getAdapter());
		int position = items(field.getAdapter()).indexOf(station);
		// Passing false sets the text without filtering, so the suggestion adapter is not rebuilt
		// in between.
		field.setText(station, false);
		field.getOnItemClickListener().onItemClick(suggestions, null, position, position);
	}

	private List<String> suggestions(AutoCompleteTextView field, String typed) {
		// Setting text this way starts the field's filter, whose result arrives later.
		field.setText(typed);
		// Waits until the suggestions are non-empty and all start with the typed text ignoring
		// case; for example, "a" is settled once only Airport remains.
		waitFor(() -> field.getAdapter().getCount() > 0 && items(field.getAdapter()).stream()
				.allMatch(s -> s.toLowerCase().startsWith(typed.toLowerCase())));
		return items(field.getAdapter());
	}

	private static List<String> items(ListAdapter adapter) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			items.add(String.valueOf(adapter.getItem(i)));
		return items;
	}

	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		// Reads only the rows currently laid out, not every adapter entry.
		for (int i = 0; i < list.getChildCount(); i++)
			texts.add(text(list.getChildAt(i), id));
		return texts;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// The toast shows a custom view whose message is in tvToast; with no toast shown this
		// throws a NullPointerException.
		return text(ShadowToast.getLatestToast().getView(), R.id.tvToast);
	}

	private int color(int drawable) {
		// The cast holds only for colour resources, which load as ColorDrawable.
		return ((ColorDrawable) activity.getResources().getDrawable(drawable)).getColor();
	}

	private static int color(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	private static void idle() {
		// Runs every task queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Filters run on their own thread and hand their results to the main looper
	private static void waitFor(BooleanSupplier done) {
		// Polls up to 200 times at 10 ms, about two seconds; if the condition never holds, no
		// failure is raised here and the caller's next assertion reports it.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
		// A final idle also flushes results when the condition already held before the first poll.
		idle();
	}
}
