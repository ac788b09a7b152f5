/*
 * Holds the lottery settings as a singleton: whether the lottery is on (off by default), the
 * portal message shown to winners, the reservation time in hours (default 72) and the win odds as
 * one in N (default 100). getOptions hands out these four settings in a fixed order, and the two
 * description methods supply the fixed captions.
 */
package SourceFile;

public final class LotterySettings extends AbstractRecoParams {

    private static YesNoSetting enabledOption = new YesNoSetting("losEnabled", "Verlosung aktiviert", false);
    private static LocalizedSetting winMessageOption = new LocalizedSetting("msgGewinn", "Erklärung im Portal",
        "Per Zufall werden unter den Teilnehmenden der Evaluation Gewinne verlost. Sie hatten Glück und können " +
            " Ihren Gewinn bei der Lehrevaluationsstelle einlösen.\n\n" +
            "Bitte beachten Sie, dass der Gewinn nur eine gewisse Zeit für Sie reserviert ist. Falls er bis dahin nicht abgeholt ist, wird er erneut verlost.\n\n" +
            "Drucken Sie den unten stehenden Gewinncoupon aus (oder machen Sie einen Screenshot) und senden Sie ihn per E-Mail an die Lehrevaluationsstelle.\n\n" +
            "Um den Gewinn abzuholen, benötigen Sie unbedingt den Gewinncode.", null, null);
    private static IntegerSetting reservationHoursOption = new IntegerSetting("lockGewinn",
        "Reservierung in Stunden", 72);
    private static IntegerSetting winOddsOption = new IntegerSetting("winPropabl", "Gewinnwahrscheinlichkeit eins zu",
        100);
    /**
     * Must stay below the four setting fields: static initializers run in textual order, so moving
     * it up would fill the array with nulls.
     */
    private static Setting options[] = new Setting[]{enabledOption, winMessageOption,
                                                                   reservationHoursOption, winOddsOption};
    /**
     * Created after options, so the single instance sees a filled array.
     */
    private static LotterySettings instance = new LotterySettings();

    public static LotterySettings getInstance() {
        return instance;
    }

    private LotterySettings() {
    }

    @Override
    public final Setting[] getOptions() {
        // Returns the shared array itself, so a caller writing into it changes it for every user.
        return options;
    }

    @Override
    public final String getDescription() {
        return "Einstellungen zur Verlosung";
    }

    @Override
    public final String getShortTitle() {
        return "Einstellungen";
    }
}
