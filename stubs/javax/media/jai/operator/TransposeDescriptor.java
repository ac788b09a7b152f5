// Stand-in for javax.media.jai.operator.TransposeDescriptor (JAI, not served by any registry here), written
// from the project's calls.
package javax.media.jai.operator;

/**
 * Parameters of the "transpose" operation.
 */
public final class TransposeDescriptor {

    /** Rotate by 90 degrees clockwise. */
    public static final Integer ROTATE_90 = 90;

    private TransposeDescriptor() {
    }
}
