/* Stand-in for the host platform's database exception (the checked exception of every store call). */
package matrix.util;

public class MatrixException extends Exception {
    private static final long serialVersionUID = 1L;

    public MatrixException(String message) {
        super(message);
    }
}
