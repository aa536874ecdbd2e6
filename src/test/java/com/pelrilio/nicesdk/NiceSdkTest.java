/*
 * Robolectric tests that run InMobiNetwork and MMediaNetwork against the stub ad SDKs inside one
 * activity's RelativeLayout, recording every NetworkListener callback as a string such as "loaded
 * 1". setUp refills the shared NetworkParametersStorage singleton and registers a fresh recorder,
 * so no test sees another's settings or events. started() initialises, starts and then drains the
 * main looper, which the stub SDKs need because they answer through posted tasks. rotate() drives
 * a BannerRequest on its own thread one pass at a time, and top() reads which child is drawn last.
 * In these tests type 1 reports for Millennial Media and type 2 for InMobi.
 */
package com.pelrilio.nicesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelrilio.nicesdk.inner.BannerRequest;
import com.pelrilio.nicesdk.inner.Network;
import com.pelrilio.nicesdk.inner.NetworkParametersStorage;
import com.pelrilio.nicesdk.inner.impl.InMobiNetwork;
import com.pelrilio.nicesdk.inner.impl.MMediaNetwork;
import com.pelrilio.nicesdk.inner.impl.NetworkListenerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class NiceSdkTest {
    /**
     * A process-wide singleton whose values outlive each test, which is why setUp rewrites every
     * value before each one.
     */
    private final NetworkParametersStorage settings = NetworkParametersStorage.getInstance();
    /**
     * Listener callbacks add to this list while the test thread reads it, and rotate runs a second
     * thread, so a concurrent list is used.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;
    private RelativeLayout layout;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new RelativeLayout(activity);
        activity.setContentView(layout);
        settings.setParameter(1, "mm-placement");
        settings.setParameter(2, "inmobi-account");
        settings.setParameter(3, "1234");
        // A 30000 ms interval means no refresh fires unless a test advances the clock, because
        // idle() runs only tasks that are already due.
        settings.setBannerSize(0);
        settings.setBannerRefreshInterval(30000);
        // Registering replaces the previous recorder, as the last test shows, so each test's list
        // gets only its own events.
        NetworkListenerManager.getInstace().registerNetworkListener(recorder(events));
    }

    // Job 1: settings read by both networks

    @Test
    public void settingsGiveMillennialMediaItsSizeAndRefreshInterval() {
        // A key that was never set reads back as the empty string, not null.
        assertEquals("", settings.getParameter(42));
        // Size 5 comes out as a 300 by 250 ad here, and at Robolectric's default density of 1
        // those dp values are also the pixel sizes checked below.
        settings.setBannerSize(5);
        settings.setBannerRefreshInterval(1000);
        started(new MMediaNetwork(activity));
        // The Millennial Media network adds its container at index 0 of the layout, and the ad
        // view sits at index 0 inside that container.
        View ad = ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
        assertEquals(300, ad.getLayoutParams().width);
        assertEquals(250, ad.getLayoutParams().height);
        // Advancing the clock by 1000 ms fires the stub's refresh, which produces the second
        // "loaded 1".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("loaded 1", "loaded 1"), events);
    }

    // Job 2: InMobi banner

    @Test
    public void inMobiLoadsShowsAndReportsItsEvents() {
        InMobiNetwork inMobi = started(new InMobiNetwork(activity));
        View banner = layout.getChildAt(0);
        // An extra view now lies on top, so top() only matches the banner if showBanner brings it
        // to the front.
        layout.addView(new View(activity));
        assertTrue(inMobi.isContainBanner());
        inMobi.showBanner();
        idle();
        assertSame(banner, top());
        banner.performClick();
        // "displayed 2" comes from the banner's bringToFront and "clicked 2" from its click
        // listener, each only because the banner had loaded.
        assertEquals(List.of("loaded 2", "displayed 2", "clicked 2"), events);
    }

    @Test
    public void inMobiNeedsAnAccountKeyAndANumericPlacementId() {
        // An empty account key leaves the network uninitialised, and so does a placement id that
        // is not a number; neither attempt adds a view.
        settings.setParameter(2, "");
        InMobiNetwork inMobi = new InMobiNetwork(activity);
        inMobi.initBanner(layout);
        assertFalse(inMobi.isInitialized());
        settings.setParameter(2, "inmobi-account");
        settings.setParameter(3, "not-a-number");
        inMobi.initBanner(layout);
        assertFalse(inMobi.isInitialized());
        assertEquals(0, layout.getChildCount());
    }

    // Job 3: Millennial Media banner

    @Test
    public void millennialMediaLoadsShowsReportsAndStops() {
        settings.setBannerRefreshInterval(1000);
        MMediaNetwork mm = started(new MMediaNetwork(activity));
        ViewGroup container = (ViewGroup) layout.getChildAt(0);
        layout.addView(new View(activity));
        mm.showBanner();
        idle();
        assertSame(container, top());
        container.getChildAt(0).performClick();
        // Stopping before the clock moves past 1000 ms means the refresh never answers, so only
        // one "loaded 1" is recorded.
        mm.stopBanner();
        assertFalse(mm.isStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("loaded 1", "displayed 1", "clicked 1"), events);
    }

    @Test
    public void millennialMediaWithoutPlacementIdDoesNothing() {
        // With no placement id the network stays uninitialised, so started() never calls
        // startBanner and nothing is added or reported.
        settings.setParameter(1, "");
        MMediaNetwork mm = started(new MMediaNetwork(activity));
        assertFalse(mm.isInitialized());
        assertFalse(mm.isStarted());
        assertEquals(0, layout.getChildCount());
        assertEquals(List.of(), events);
    }

    @Test
    public void offlineNetworksReportLoadFailedAndAreLeftOutOfTheDraw() throws Exception {
        // A null active network makes both stub SDKs answer every load with a failure.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        InMobiNetwork inMobi = started(new InMobiNetwork(activity));
        MMediaNetwork mm = started(new MMediaNetwork(activity));
        assertFalse(inMobi.isContainBanner());
        assertFalse(mm.isContainBanner());
        // Both networks have weight 1, but neither holds a banner, so the pass adds no "displayed"
        // event; the failures keep the order in which the networks were started.
        rotate(networks(inMobi, mm), Map.of(1, 1, 2, 1), 1);
        assertEquals(List.of("failed 2", "failed 1"), events);
    }

    // Job 4: rotation by weight

    @Test
    public void rotationShowsOneLoadedNetworkDrawnByWeight() throws Exception {
        InMobiNetwork inMobi = started(new InMobiNetwork(activity));
        MMediaNetwork mm = started(new MMediaNetwork(activity));
        View inMobiBanner = layout.getChildAt(0);
        View mmContainer = layout.getChildAt(1);
        // Clearing the load events leaves only what the rotation itself reports.
        events.clear();
        rotate(networks(inMobi, mm), Map.of(1, 1, 2, 1), 1);
        assertEquals(1, events.size());
        // The draw is random, so the expected top view follows whichever network reported its
        // display.
        assertSame(events.get(0).equals("displayed 2") ? inMobiBanner : mmContainer, top());
    }

    @Test
    public void zeroWeightExcludesANetworkAndARedrawDoesNotShowAgain() throws Exception {
        Map<Integer, Network> networks = networks(started(new InMobiNetwork(activity)), started(new MMediaNetwork(activity)));
        events.clear();
        // Weight 0 leaves only InMobi (type 2) in the draw, and over three passes it is reported
        // displayed just once.
        rotate(networks, Map.of(1, 0, 2, 1), 3);
        assertEquals(List.of("displayed 2"), events);
    }

    @Test
    public void missingWeightSkipsThePass() throws Exception {
        Map<Integer, Network> networks = networks(started(new InMobiNetwork(activity)), started(new MMediaNetwork(activity)));
        events.clear();
        // Type 1 has no weight entry, and the pass then reports nothing at all, not even for the
        // weighted type 2.
        rotate(networks, Map.of(2, 1), 2);
        assertEquals(List.of(), events);
    }

    // Job 5: the app listener

    @Test
    public void aNewListenerReplacesTheOldAndEventsWithoutOneAreDropped() {
        NetworkListenerManager manager = NetworkListenerManager.getInstace();
        List<String> second = new CopyOnWriteArrayList<>();
        // With no listener registered this click is dropped; the old recorder has been replaced as
        // well, so events also stays empty.
        manager.registerNetworkListener(null);
        manager.onBannerClicked(1);
        manager.registerNetworkListener(recorder(second));
        manager.onBannerClicked(2);
        assertEquals(List.of(), events);
        assertEquals(List.of("clicked 2"), second);
    }

    /**
     * Calls startBanner only after a successful init, then drains the main looper so that the
     * stubs' posted load answers have run before the caller asserts.
     */
    private <N extends Network> N started(N network) {
        network.initBanner(layout);
        if (network.isInitialized()) network.startBanner();
        idle();
        return network;
    }

    /**
     * Keys are getType() values, so a second network of the same type would overwrite the first.
     */
    private static Map<Integer, Network> networks(Network... all) {
        Map<Integer, Network> networks = new HashMap<>();
        for (Network network : all) networks.put(network.getType(), network);
        return networks;
    }

    /** Runs a BannerRequest on its own thread; once a pass ends in its wait, an interrupt starts the next or ends it. */
    private void rotate(Map<Integer, Network> networks, Map<Integer, Integer> weights, int passes) throws Exception {
        BannerRequest request = new BannerRequest(networks, weights);
        Thread thread = new Thread(request);
        thread.start();
        for (int pass = 1; pass <= passes; pass++) {
            // Polls every 100 ms until the worker is in a timed wait, which is taken to mean the
            // current pass has finished.
            do Thread.sleep(100); while (thread.getState() != Thread.State.TIMED_WAITING);
            // Clearing active before the last interrupt lets run end, so the join below returns.
            if (pass == passes) request.setActive(false);
            thread.interrupt();
        }
        thread.join();
        // Drains whatever the passes left queued on the main looper before the caller checks
        // events or the top view.
        idle();
    }

    private View top() {
        // The last child is drawn on top, and bringToFront moves a child to the end of the list.
        return layout.getChildAt(layout.getChildCount() - 1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each callback is recorded as its verb followed by the network type, for example "displayed
     * 2".
     */
    private static NetworkListener recorder(List<String> into) {
        return new NetworkListener() {
            public void onBannerLoadSucceeded(int network) { into.add("loaded " + network); }
            public void onBannerLoadFailed(int network) { into.add("failed " + network); }
            public void onBannerDisplayed(int network) { into.add("displayed " + network); }
            public void onBannerClicked(int network) { into.add("clicked " + network); }
        };
    }
}
