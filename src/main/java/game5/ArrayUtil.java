package game5;

/**
 * Matrices of rows by columns, filled with zeros.
 */
public final class ArrayUtil {

    /**
     * Each row is its own array of zeros. Zero rows or columns give empty arrays, and negative
     * sizes throw NegativeArraySizeException.
     */
    public static int[][] newArray(int rows, int columns) {
        int[][] matrix = new int[rows][];
        for (int i = 0; i < rows; i++) {
            matrix[i] = new int[columns];
        }
        return matrix;
    }

    /**
     * newGrid, newIntGrid, newTable, create2D and create all return a fresh matrix from newArray.
     */
    public static int[][] newGrid(int rows, int columns) {
        return newArray(rows, columns);
    }

    public static int[][] newIntGrid(int rows, int columns) {
        return newArray(rows, columns);
    }

    public static int[][] newTable(int rows, int columns) {
        return newArray(rows, columns);
    }

    public static int[][] create2D(int rows, int columns) {
        return newArray(rows, columns);
    }

    public static int[][] create(int rows, int columns) {
        return newArray(rows, columns);
    }

    public static byte[][] createByteMatrix(int rows, int columns) {
        byte[][] matrix = new byte[rows][];
        for (int i = 0; i < rows; i++) {
            matrix[i] = new byte[columns];
        }
        return matrix;
    }
}
