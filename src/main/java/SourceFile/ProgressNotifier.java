package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.HashSet;

/**
 * Maps counted steps onto a progress value from 30 up to about 99, reported to every registered
 * listener.
 */
public final class ProgressNotifier implements ProgressTicker {

    private static HashSet listeners = new HashSet();
    private static int interval;
    private static int maxCount;
    private static String[] messages;
    private static int tick = 0;

    /**
     * Registriert einen Listener und berechnet das Meldeintervall neu.
     */
    public static void addListener(ResultConsumer ResultConsumer) {
        maxCount = Initializer.getTrashItemsLimit();
        // Aims at about 69 reports per run, e.g. limit 690 reports every 10 ticks; limits below 69
        // give 0, hence the clamp to 1.
        interval = (int) (maxCount / 69.0);
        if (interval == 0) interval = 1;
        listeners.add(ResultConsumer);
    }

    /**
     * Zählt einen Schritt und meldet bei jedem interval-ten Schritt den
     * Fortschritt an alle Listener.
     */
    @Override
    public final void tick() {
        if (listeners.isEmpty()) return;
        double progress;
        // tick is incremented after the test, so the first call reports and progress uses the new
        // count.
        if ((tick++) % interval == 0) {
            progress = (double) tick / (double) maxCount;
            // Counts past maxCount stay at full progress, keeping messageIndex inside messages;
            // messages must be set and non-empty first.
            if (progress > 1) progress = 1;
            final int messageIndex = (int) Math.floor(progress * (messages.length - 1));
            final int value = (int) (progress * 100.0 * 0.69 + 30);
            for (Object listener1 : listeners) {
                ResultConsumer listener;
                listener = (ResultConsumer) listener1;
                listener.accept(ParallelCourseConfig.create(value, messages[messageIndex]));
            }

        }

    }

    /**
     * Entfernt alle Listener und übergibt den Zählerstand an den Initializer.
     */
    public static void reset() {
        listeners.clear();
        // The final count becomes the next limit, so the next run is scaled to this run's length.
        Initializer.setTrashItemsLimit(tick);
        tick = 0;
    }

    /**
     * Setzt die Fortschrittsmessnachrichten.
     *
     * @param input
     */
    public static void setMessages(String[] input) {
        messages = input;
    }

}
