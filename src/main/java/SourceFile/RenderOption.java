package SourceFile;

/**
 * The render settings under the names the lecturer report settings use; each constant is the
 * RenderConfigKey of the same name.
 */
final class RenderOption {
    static final RenderConfigKey AUTOSCALE = RenderConfigKey.AUTOSCALE;
    static final RenderConfigKey DETAIL_FILL_COLOR = RenderConfigKey.DETAIL_FILL_COLOR;
    static final RenderConfigKey DRAW_FORK_STDDEV = RenderConfigKey.DRAW_FORK_STDDEV;
    static final RenderConfigKey DRAW_PRIMARY_FORK = RenderConfigKey.DRAW_PRIMARY_FORK;
    static final RenderConfigKey DRAW_SECONDARY_FORK = RenderConfigKey.DRAW_SECONDARY_FORK;
    static final RenderConfigKey HISTO_ANSWERS_NOT_VISUALIZABLE = RenderConfigKey.HISTO_ANSWERS_NOT_VISUALIZABLE;
    static final RenderConfigKey HISTO_MARK_MEDIAN_ANSWER = RenderConfigKey.HISTO_MARK_MEDIAN_ANSWER;
    static final RenderConfigKey HISTO_PRINT_N = RenderConfigKey.HISTO_PRINT_N;
    static final RenderConfigKey HISTO_PRINT_NZ = RenderConfigKey.HISTO_PRINT_NZ;
    static final RenderConfigKey HISTO_PRINT_Y_AXIS_CENTER = RenderConfigKey.HISTO_PRINT_Y_AXIS_CENTER;
    static final RenderConfigKey INDI_DRAW_ARROW = RenderConfigKey.INDI_DRAW_ARROW;
    static final RenderConfigKey INDI_DRAW_COLOR = RenderConfigKey.INDI_DRAW_COLOR;
    static final RenderConfigKey NUMBER_FORMATTER = RenderConfigKey.NUMBER_FORMATTER;
    static final RenderConfigKey PRIMARY_FORK_COLOR = RenderConfigKey.PRIMARY_FORK_COLOR;
    static final RenderConfigKey PROFILE_DRAW_SECONDARY_VALUE = RenderConfigKey.PROFILE_DRAW_SECONDARY_VALUE;
    static final RenderConfigKey PROFILE_PRIMARY_LINE_COLOR = RenderConfigKey.PROFILE_PRIMARY_LINE_COLOR;
    static final RenderConfigKey PROFILE_PRIMARY_STYLE = RenderConfigKey.PROFILE_PRIMARY_STYLE;
    static final RenderConfigKey PROFILE_SECONDARY_LINE_COLOR = RenderConfigKey.PROFILE_SECONDARY_LINE_COLOR;
    static final RenderConfigKey PROFILE_SECONDARY_STYLE = RenderConfigKey.PROFILE_SECONDARY_STYLE;
    static final RenderConfigKey SECONDARY_FORK_COLOR = RenderConfigKey.SECONDARY_FORK_COLOR;

    private RenderOption() {
    }
}
