/*
 * Runs a damped height-field wave simulation on a non-uniform grid and draws it as an OpenGL ES
 * triangle strip. The constructor and updateGrid build the grid coordinates, three rotating height
 * arrays and direct native-order buffers. Each draw call applies any pending touch, random drop
 * and scroll ridge to the current heights, advances the wave into the next heights, derives
 * normals, uploads and draws, and finally rotates the arrays. onTouch and onOffsetsChanged only
 * record requests in fields that draw later consumes, while draw, buildGrid and setUseVbo
 * synchronize on the instance.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.GLU;
import android.view.MotionEvent;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class WaveSimulation {
    /**
     * Vertical normal component per vertex; it depends only on grid spacing, so buildGrid fills it
     * once and computeNormals never writes it.
     */
    private float[][] normalY;
    private float[][] normalZ;
    /**
     * Five-point Laplacian of the current heights from the last stepWave; its border cells are
     * never written and stay zero.
     */
    private float[][] laplacian;
    private float[][] swapTemp;
    /**
     * Interleaved x, y, z normals, three floats per vertex in row-major order.
     */
    private float[] normalData;
    private float[] laplacianData;
    private float[] xCoordData;
    private float[] heightData;
    private float[] zCoordData;
    /**
     * Highest column and row index; the grid has (lastColumn + 1) * (lastRow + 1) vertices.
     */
    private int lastColumn;
    private int lastRow;
    /**
     * Centre cell of the current random drop; buildGrid resets it to the grid middle.
     */
    private int dropColumn;
    private int dropRow;
    private FloatBuffer normalBuffer;
    private FloatBuffer laplacianBuffer;
    private FloatBuffer xBuffer;
    private FloatBuffer heightBuffer;
    private FloatBuffer zBuffer;
    /**
     * Extra world distance added past the outermost grid lines, chosen by screen orientation in
     * buildGrid.
     */
    private float leftMargin;
    private float rightMargin;
    private float bottomMargin;
    private float topMargin;
    private ShortBuffer indexBuffer;
    private int indexCount;
    /**
     * Parameters of the last build, kept so updateGrid can tell whether a rebuild is needed.
     */
    private float xMin;
    private float xMax;
    private float xStep;
    /**
     * Previous wallpaper x offset, compared in onOffsetsChanged to choose the scroll side.
     */
    private float lastScrollPos;
    private float xGrowth;
    /**
     * Eye position copied from the renderer at the start of each draw and used to cast the touch
     * ray.
     */
    private float cameraX;
    private float zMin;
    private float cameraY;
    private float zMax;
    private float cameraZ;
    private float zStep;
    private float zGrowth;
    private GlVertexBuffer xVbo;
    private GlVertexBuffer heightVbo;
    private GlVertexBuffer zVbo;
    private GlVertexBuffer normalVbo;
    private MotionEvent touchEvent;
    private GlVertexBuffer laplacianVbo;
    private float[] xCoords;
    private GlIndexBuffer indexVbo;
    private float[] zCoords;
    /**
     * Spacing to the neighbouring grid line times gridScale, taken before the margins are added;
     * they scale height differences into normal components.
     */
    private float[] xWeights;
    private float[] zWeights;
    /**
     * Three height fields that draw rotates each frame (previous, current, next), so between
     * builds no height array is reallocated.
     */
    private float[][] previousHeights;
    private float[][] currentHeights;
    private float[][] nextHeights;
    private float[][] normalX;
    private boolean useVbo = false;
    private int touchOffsetX = 0;
    private int touchOffsetY = 0;
    private GlRenderer renderer;
    /**
     * Loop counters kept as fields and shared by every method, so a method must not call another
     * that reuses them in the middle of its own loop.
     */
    private int fillIndex;
    private int rowIndex;
    private int colIndex;
    private float touchX;
    private float touchZ;
    /**
     * onTouch sets touchPending and clears canTouch; draw sets canTouch again at its end, so
     * applyTouch needs both. touchActive blocks new touches until one is applied, and perturbed
     * tells draw that a touch was applied this frame.
     */
    private boolean touchPending;
    private boolean canTouch;
    private boolean touchActive;
    private boolean perturbed;
    private boolean dropActive;
    /**
     * -1 asks for a ridge on the left edge, +1 on the right edge, 0 for none; applyScroll consumes
     * it once.
     */
    private int scrollDirection;
    private long touchCooldownMs;
    private long lastTouchTime;
    private float gridScale;
    /**
     * Tuning values read on every frame: Gaussian sharpness of drops and touches, velocity
     * damping, wave coupling, per-frame drop chance in percent, and the depth that ends a drop.
     */
    public float dropSharpness;
    public float touchSharpness;
    public float damping;
    public float waveSpeed;
    public float dropChance;
    public float dropThreshold;

    public WaveSimulation(float xMin, float xMax, float xStep, float xGrowth, float zMin, float zMax, float zStep,
            float zGrowth, GlRenderer renderer) {
        this.renderer = renderer;
        fillIndex = 0;
        rowIndex = 0;
        colIndex = 0;
        touchX = 0.0F;
        touchZ = 0.0F;
        touchPending = false;
        canTouch = true;
        touchActive = false;
        perturbed = false;
        // A drop starts active, so the first frames push one down at the centre cell that
        // buildGrid picks.
        dropActive = true;
        scrollDirection = 0;
        touchCooldownMs = 300L;
        // Starting the cooldown clock here makes onTouch ignore touches during the first
        // touchCooldownMs after construction.
        lastTouchTime = System.currentTimeMillis();
        gridScale = 100.0F;
        dropSharpness = 40.0F;
        touchSharpness = 40.0F;
        damping = 0.008F;
        waveSpeed = 0.15F;
        dropChance = 2.0F;
        dropThreshold = 0.05F;
        buildGrid(xMin, xMax, xStep, xGrowth, zMin, zMax, zStep, zGrowth);
    }

    // Computes the surface normal components of the new heights and packs them as x, y, z triples.
    private void computeNormals() {
        // Column 0 uses forward differences in both directions. With cell sizes dx, dz and height
        // steps dh_x, dh_z, gridScale times (-dh_x*dz, dx*dz, -dx*dh_z) is the cross product of
        // the two edge tangents, left unnormalized.
        for (rowIndex = 0; rowIndex <= lastRow - 1; rowIndex++) {
            normalX[rowIndex][0] = -gridScale * (nextHeights[rowIndex][1] - nextHeights[rowIndex][0])
                    * (zCoords[rowIndex + 1] - zCoords[rowIndex]);
            normalZ[rowIndex][0] = -xWeights[0] * (nextHeights[rowIndex + 1][0] - nextHeights[rowIndex][0]);
        }
        // Row 0 uses the same forward form and rewrites corner cell [0][0], which the column-0
        // loop also set.
        for (colIndex = 0; colIndex <= lastColumn - 1; colIndex++) {
            normalX[0][colIndex] = -(nextHeights[0][colIndex + 1] - nextHeights[0][colIndex]) * zWeights[0];
            normalZ[0][colIndex] = -gridScale * (xCoords[colIndex + 1] - xCoords[colIndex])
                    * (nextHeights[1][colIndex] - nextHeights[0][colIndex]);
        }
        // The last column has no right neighbour, so it differences toward lastColumn - 1 and
        // flips the sign; h[c-1] - h[c] equals -(h[c] - h[c-1]), keeping the orientation of the
        // forward form.
        for (rowIndex = 0; rowIndex <= lastRow - 1; rowIndex++) {
            normalX[rowIndex][lastColumn] = gridScale
                    * (nextHeights[rowIndex][lastColumn - 1] - nextHeights[rowIndex][lastColumn])
                    * (zCoords[rowIndex + 1] - zCoords[rowIndex]);
            normalZ[rowIndex][lastColumn] = -xWeights[lastColumn]
                    * (nextHeights[rowIndex + 1][lastColumn] - nextHeights[rowIndex][lastColumn]);
        }
        // The last row differences toward row lastRow - 1 with the sign flipped, as the last
        // column does.
        for (colIndex = 0; colIndex <= lastColumn - 1; colIndex++) {
            normalX[lastRow][colIndex] = -(nextHeights[lastRow][colIndex + 1] - nextHeights[lastRow][colIndex])
                    * zWeights[lastRow];
            normalZ[lastRow][colIndex] = gridScale * (xCoords[colIndex + 1] - xCoords[colIndex])
                    * (nextHeights[lastRow - 1][colIndex] - nextHeights[lastRow][colIndex]);
        }
        // The far corner lacks both forward neighbours, so both components use backward
        // differences.
        normalX[lastRow][lastColumn] = (nextHeights[lastRow][lastColumn - 1] - nextHeights[lastRow][lastColumn])
                * zWeights[lastRow];
        normalZ[lastRow][lastColumn] = xWeights[lastColumn]
                * (nextHeights[lastRow - 1][lastColumn] - nextHeights[lastRow][lastColumn]);
        // Interior cells use forward differences; zWeights and xWeights already carry gridScale
        // times the spacing.
        for (rowIndex = 1; rowIndex <= lastRow - 1; rowIndex++) {
            for (colIndex = 1; colIndex <= lastColumn - 1; colIndex++) {
                normalX[rowIndex][colIndex] = -(nextHeights[rowIndex][colIndex + 1] - nextHeights[rowIndex][colIndex])
                        * zWeights[rowIndex];
                normalZ[rowIndex][colIndex] = -xWeights[colIndex]
                        * (nextHeights[rowIndex + 1][colIndex] - nextHeights[rowIndex][colIndex]);
            }
        }
        // Only the x and z slots of each triple are overwritten; the y slot keeps the value
        // buildGrid stored.
        fillIndex = 0;
        for (rowIndex = 0; rowIndex <= lastRow; rowIndex++) {
            for (colIndex = 0; colIndex <= lastColumn; colIndex++) {
                normalData[fillIndex] = normalX[rowIndex][colIndex];
                normalData[fillIndex + 2] = normalZ[rowIndex][colIndex];
                fillIndex += 3;
            }
        }
        // put advances the position to the end; rewinding to 0 lets GL read from the start and
        // lets next frame's put fit instead of overflowing.
        normalBuffer.put(normalData);
        ((Buffer) normalBuffer).position(0);
    }

    // Advances the damped wave equation by one step into nextHeights.
    private void stepWave() {
        // nextHeights holds the oldest heights after draw rotated the arrays, so the border is
        // zeroed on every step; the edges stay fixed at height 0.
        for (colIndex = 0; colIndex <= lastColumn; colIndex++) {
            nextHeights[0][colIndex] = 0.0F;
            nextHeights[lastRow][colIndex] = 0.0F;
        }
        for (rowIndex = 0; rowIndex <= lastRow; rowIndex++) {
            nextHeights[rowIndex][0] = 0.0F;
            nextHeights[rowIndex][lastColumn] = 0.0F;
        }
        // The update equals cur + (1 - damping) * (cur - prev) + waveSpeed * lap, so the per-step
        // velocity shrinks by the factor 1 - damping.
        float keep = 2.0F - damping;
        float decay = 1.0F - damping;
        for (rowIndex = 1; rowIndex <= lastRow - 1; rowIndex++) {
            for (colIndex = 1; colIndex <= lastColumn - 1; colIndex++) {
                float[] row = currentHeights[rowIndex];
                // Laplacian in index space, ignoring the non-uniform spacing. Example: a lone cell
                // at 1 with zero neighbours and previous 1 gives lap = -4 and next = 1.992 - 0.992
                // - 0.6 = 0.4.
                float value = currentHeights[rowIndex - 1][colIndex] + currentHeights[rowIndex + 1][colIndex]
                        + row[colIndex + 1] + row[colIndex - 1] - row[colIndex] * 4.0F;
                laplacian[rowIndex][colIndex] = value;
                nextHeights[rowIndex][colIndex] = row[colIndex] * keep
                        - previousHeights[rowIndex][colIndex] * decay + waveSpeed * value;
            }
        }
        // Called between the interior update and packing; its body is empty.
        afterStep();
        // Heights and Laplacian are copied row-major into the flat arrays, matching vertexIndex,
        // and each buffer is rewound after put as in computeNormals.
        fillIndex = 0;
        for (rowIndex = 0; rowIndex <= lastRow; rowIndex++) {
            for (colIndex = 0; colIndex <= lastColumn; colIndex++) {
                heightData[fillIndex] = nextHeights[rowIndex][colIndex];
                fillIndex++;
            }
        }
        heightBuffer.put(heightData);
        ((Buffer) heightBuffer).position(0);
        fillIndex = 0;
        for (rowIndex = 0; rowIndex <= lastRow; rowIndex++) {
            for (colIndex = 0; colIndex <= lastColumn; colIndex++) {
                laplacianData[fillIndex] = laplacian[rowIndex][colIndex];
                fillIndex++;
            }
        }
        laplacianBuffer.put(laplacianData);
        ((Buffer) laplacianBuffer).position(0);
    }

    /**
     * Row-major index; the short is read as GL_UNSIGNED_SHORT, so the grid may hold at most 65536
     * vertices. Example: lastColumn 9, row 2, column 3 gives 23.
     */
    private short vertexIndex(int row, int column) {
        return (short) (column + row * (lastColumn + 1));
    }

    // Builds the non-uniform grid, the simulation arrays and all vertex and index buffers.
    private void buildGrid(float xMin, float xMax, float xStep, float xGrowth, float zMin, float zMax, float zStep,
            float zGrowth) {
        synchronized (this) {
            // Walks down from xMax with steps growing by the factor 1 + xGrowth and stops after
            // the first value below xMin, so the widest cells lie at the low end. Example: xMax 1,
            // xStep 0.1, xGrowth 0.5, xMin 0.7 gives 1, 0.9, 0.75, 0.525. The walk ends only if
            // the steps stay positive.
            ArrayList<Float> xValues = new ArrayList<>();
            xValues.add(xMax);
            float current = xMax - xStep;
            xValues.add(current);
            float previous = xMax;
            float next;
            for (; current >= xMin; current = next) {
                float delta = previous - current;
                next = current - (delta + xGrowth * delta);
                xValues.add(next);
                previous = current;
            }
            int xCount = xValues.size();
            lastColumn = xCount - 1;
            xCoords = new float[xCount];
            Object[] xArray = xValues.toArray();
            // Reversed so xCoords ascend from index 0.
            for (colIndex = 0; colIndex <= lastColumn; colIndex++) {
                xCoords[lastColumn - colIndex] = (Float) xArray[colIndex];
            }
            // Each weight uses the spacing to the next column; the last column uses the spacing to
            // its left neighbour.
            xWeights = new float[lastColumn + 1];
            for (colIndex = 1; colIndex <= lastColumn - 1; colIndex++) {
                xWeights[colIndex] = gridScale * (xCoords[colIndex + 1] - xCoords[colIndex]);
            }
            xWeights[0] = (xCoords[1] - xCoords[0]) * gridScale;
            xWeights[lastColumn] = gridScale * (xCoords[lastColumn] - xCoords[lastColumn - 1]);

            // Same walk for the z axis, giving ascending zCoords and their weights.
            ArrayList<Float> zValues = new ArrayList<>();
            zValues.add(zMax);
            float currentZ = zMax - zStep;
            zValues.add(currentZ);
            float previousZ = zMax;
            float nextZ;
            for (; currentZ >= zMin; currentZ = nextZ) {
                float delta = previousZ - currentZ;
                nextZ = currentZ - (delta + zGrowth * delta);
                zValues.add(nextZ);
                previousZ = currentZ;
            }
            int zCount = zValues.size();
            lastRow = zCount - 1;
            zCoords = new float[zCount];
            Object[] zArray = zValues.toArray();
            for (rowIndex = 0; rowIndex <= lastRow; rowIndex++) {
                zCoords[lastRow - rowIndex] = (Float) zArray[rowIndex];
            }
            zWeights = new float[lastRow + 1];
            for (rowIndex = 1; rowIndex <= lastRow - 1; rowIndex++) {
                zWeights[rowIndex] = gridScale * (zCoords[rowIndex + 1] - zCoords[rowIndex]);
            }
            zWeights[0] = (zCoords[1] - zCoords[0]) * gridScale;
            zWeights[lastRow] = gridScale * (zCoords[lastRow] - zCoords[lastRow - 1]);

            // Extend the outer edges depending on the screen orientation.
            if (ScreenDimensions.surfaceWidth < ScreenDimensions.surfaceHeight) {
                leftMargin = 0.1F;
                rightMargin = 0.0F;
                bottomMargin = 0.59F;
                topMargin = 0.1F;
            } else {
                leftMargin = 0.62F;
                rightMargin = 0.52F;
                bottomMargin = 0.66F;
                topMargin = 0.05F;
            }
            // Only the outermost lines move, after the weights were taken, so the border cells are
            // wider than their weights while the inner grid is unchanged.
            xCoords[0] -= leftMargin;
            xCoords[lastColumn] += rightMargin;
            zCoords[0] -= bottomMargin;
            zCoords[lastRow] += topMargin;

            previousHeights = new float[lastRow + 1][lastColumn + 1];
            currentHeights = new float[lastRow + 1][lastColumn + 1];
            nextHeights = new float[lastRow + 1][lastColumn + 1];
            for (rowIndex = 0; rowIndex <= lastRow; rowIndex++) {
                for (colIndex = 0; colIndex <= lastColumn; colIndex++) {
                    previousHeights[rowIndex][colIndex] = 0.0F;
                    currentHeights[rowIndex][colIndex] = 0.0F;
                    nextHeights[rowIndex][colIndex] = 0.0F;
                }
            }

            // Each vertex gets the x of its column, repeated on every row, in the order of
            // vertexIndex.
            xCoordData = new float[(lastRow + 1) * (lastColumn + 1)];
            fillIndex = 0;
            for (rowIndex = 0; rowIndex <= lastRow; rowIndex++) {
                for (colIndex = 0; colIndex <= lastColumn; colIndex++) {
                    xCoordData[fillIndex] = xCoords[colIndex];
                    fillIndex++;
                }
            }
            // Direct buffers in native byte order, 4 bytes per float, are what GL reads vertex
            // data from.
            ByteBuffer xBytes = ByteBuffer.allocateDirect((lastRow + 1) * (lastColumn + 1) * 4);
            xBytes.order(ByteOrder.nativeOrder());
            xBuffer = xBytes.asFloatBuffer();
            ((Buffer) xBuffer).position(0);
            xBuffer.put(xCoordData);
            ((Buffer) xBuffer).position(0);

            heightData = new float[(lastRow + 1) * (lastColumn + 1)];
            fillIndex = 0;
            for (rowIndex = 0; rowIndex <= lastRow; rowIndex++) {
                for (colIndex = 0; colIndex <= lastColumn; colIndex++) {
                    heightData[fillIndex] = nextHeights[rowIndex][colIndex];
                    fillIndex++;
                }
            }
            ByteBuffer heightBytes = ByteBuffer.allocateDirect((lastRow + 1) * (lastColumn + 1) * 4);
            heightBytes.order(ByteOrder.nativeOrder());
            heightBuffer = heightBytes.asFloatBuffer();
            ((Buffer) heightBuffer).position(0);
            heightBuffer.put(heightData);
            ((Buffer) heightBuffer).position(0);

            // Each vertex gets the z of its row.
            zCoordData = new float[(lastRow + 1) * (lastColumn + 1)];
            fillIndex = 0;
            for (rowIndex = 0; rowIndex <= lastRow; rowIndex++) {
                for (colIndex = 0; colIndex <= lastColumn; colIndex++) {
                    zCoordData[fillIndex] = zCoords[rowIndex];
                    fillIndex++;
                }
            }
            ByteBuffer zBytes = ByteBuffer.allocateDirect((lastRow + 1) * (lastColumn + 1) * 4);
            zBytes.order(ByteOrder.nativeOrder());
            zBuffer = zBytes.asFloatBuffer();
            ((Buffer) zBuffer).position(0);
            zBuffer.put(zCoordData);
            ((Buffer) zBuffer).position(0);

            // The Laplacian buffer starts without data; stepWave fills it each frame.
            laplacian = new float[lastRow + 1][lastColumn + 1];
            laplacianData = new float[(lastRow + 1) * (lastColumn + 1)];
            ByteBuffer laplacianBytes = ByteBuffer.allocateDirect((lastRow + 1) * (lastColumn + 1) * 4);
            laplacianBytes.order(ByteOrder.nativeOrder());
            laplacianBuffer = laplacianBytes.asFloatBuffer();
            ((Buffer) laplacianBuffer).position(0);

            normalX = new float[lastRow + 1][lastColumn + 1];
            normalY = new float[lastRow + 1][lastColumn + 1];
            normalZ = new float[lastRow + 1][lastColumn + 1];
            // normalY is the y term gridScale * dx * dz of the cross product; it holds no heights,
            // so it is computed once. Interior cells divide by gridScale because both weights
            // carry that factor.
            for (rowIndex = 1; rowIndex <= lastRow - 1; rowIndex++) {
                for (colIndex = 1; colIndex <= lastColumn - 1; colIndex++) {
                    normalY[rowIndex][colIndex] = xWeights[colIndex] * zWeights[rowIndex] / gridScale;
                }
            }
            // Border cells multiply one weight by a raw coordinate difference, which includes the
            // margins.
            for (rowIndex = 0; rowIndex <= lastRow - 1; rowIndex++) {
                normalY[rowIndex][0] = xWeights[0] * (zCoords[rowIndex + 1] - zCoords[rowIndex]);
            }
            for (colIndex = 0; colIndex <= lastColumn - 1; colIndex++) {
                normalY[0][colIndex] = (xCoords[colIndex + 1] - xCoords[colIndex]) * zWeights[0];
            }
            for (rowIndex = 0; rowIndex <= lastRow - 1; rowIndex++) {
                normalY[rowIndex][lastColumn] = xWeights[lastColumn] * (zCoords[rowIndex + 1] - zCoords[rowIndex]);
            }
            for (colIndex = 0; colIndex <= lastColumn - 1; colIndex++) {
                normalY[lastRow][colIndex] = (xCoords[colIndex + 1] - xCoords[colIndex]) * zWeights[lastRow];
            }
            normalY[lastRow][lastColumn] = xWeights[lastColumn] * zWeights[lastRow] / gridScale;

            // Only the middle slot of each triple is set here; computeNormals fills the other two
            // each frame.
            normalData = new float[(lastRow + 1) * (lastColumn + 1) * 3];
            fillIndex = 0;
            for (rowIndex = 0; rowIndex <= lastRow; rowIndex++) {
                for (colIndex = 0; colIndex <= lastColumn; colIndex++) {
                    normalData[fillIndex + 1] = normalY[rowIndex][colIndex];
                    fillIndex += 3;
                }
            }
            // 12 bytes per vertex hold the three normal floats.
            ByteBuffer normalBytes = ByteBuffer.allocateDirect((lastRow + 1) * (lastColumn + 1) * 12);
            normalBytes.order(ByteOrder.nativeOrder());
            normalBuffer = normalBytes.asFloatBuffer();
            ((Buffer) normalBuffer).position(0);

            // Triangle strip over all rows, joined by degenerate triangles.
            indexCount = (lastColumn + 1) * 2 * lastRow + (lastRow - 1) * 2;
            // Each of the lastRow strips has 2 * (lastColumn + 1) indices and each of the lastRow
            // - 1 joins adds two repeats. Example: lastColumn 2 and lastRow 2 give 12 + 2 = 14.
            short[] indices = new short[indexCount];
            fillIndex = 0;
            for (rowIndex = 0; rowIndex <= lastRow - 1; rowIndex++) {
                // From the second strip on, the first vertex is repeated to finish the degenerate
                // join.
                if (rowIndex >= 1) {
                    indices[fillIndex] = vertexIndex(rowIndex, 0);
                    fillIndex++;
                }
                for (colIndex = 0; colIndex <= lastColumn; colIndex++) {
                    indices[fillIndex] = vertexIndex(rowIndex, colIndex);
                    indices[++fillIndex] = vertexIndex(rowIndex + 1, colIndex);
                    fillIndex++;
                }
                // Every strip but the last repeats its final vertex, so zero-area triangles bridge
                // to the next row.
                if (rowIndex <= lastRow - 2) {
                    indices[fillIndex] = vertexIndex(rowIndex + 1, lastColumn);
                    fillIndex++;
                }
            }
            // Two bytes per short index.
            ByteBuffer indexBytes = ByteBuffer.allocateDirect(indexCount * 2);
            indexBytes.order(ByteOrder.nativeOrder());
            indexBuffer = indexBytes.asShortBuffer();
            ((Buffer) indexBuffer).position(0);
            indexBuffer.put(indices);
            ((Buffer) indexBuffer).position(0);

            // The first drop lands at the grid middle; lastColumn 9 and lastRow 9 give column 4,
            // row 4.
            dropColumn = lastColumn / 2;
            dropRow = lastRow / 2;
            this.xMin = xMin;
            this.xMax = xMax;
            this.xStep = xStep;
            this.xGrowth = xGrowth;
            this.zMin = zMin;
            this.zMax = zMax;
            this.zStep = zStep;
            this.zGrowth = zGrowth;
        }
    }

    /**
     * Replaces any existing GL buffers and uploads the CPU data. x and z never change and use
     * static storage; heights, normals and the Laplacian are uploaded again on every draw and use
     * dynamic storage.
     */
    private void createBuffers() {
        releaseBuffers();
        xVbo = new GlVertexBuffer(GLES20.GL_STATIC_DRAW);
        heightVbo = new GlVertexBuffer(GLES20.GL_DYNAMIC_DRAW);
        zVbo = new GlVertexBuffer(GLES20.GL_STATIC_DRAW);
        normalVbo = new GlVertexBuffer(GLES20.GL_DYNAMIC_DRAW);
        laplacianVbo = new GlVertexBuffer(GLES20.GL_DYNAMIC_DRAW);
        indexVbo = new GlIndexBuffer();
        // Each upload is skipped when its CPU buffer has not been allocated.
        if (xBuffer != null) {
            xVbo.upload(xBuffer);
        }
        if (heightBuffer != null) {
            heightVbo.upload(heightBuffer);
        }
        if (zBuffer != null) {
            zVbo.upload(zBuffer);
        }
        if (normalBuffer != null) {
            normalVbo.upload(normalBuffer);
        }
        if (laplacianBuffer != null) {
            laplacianVbo.upload(laplacianBuffer);
        }
        if (indexBuffer != null) {
            indexVbo.upload(indexBuffer);
        }
    }

    // Occasionally starts a drop at a random spot and keeps pushing it down until it is deep enough.
    private void updateRandomDrop() {
        // With dropChance 2 a new drop starts on about 2 percent of frames while none is active.
        if (!dropActive && Math.random() * 100.0 < dropChance) {
            dropRow = (int) (lastRow * Math.random());
            dropColumn = (int) (lastColumn * Math.random());
            // Clamping to at least 20 cells from each edge keeps the 33 by 33 stamp inside the
            // arrays; that holds only for lastRow and lastColumn of at least 36, since lastRow 35
            // clamps the row to 15 and reaches index -1.
            if (dropRow < 20) {
                dropRow = 20;
            }
            if (dropRow > lastRow - 20) {
                dropRow = lastRow - 20;
            }
            if (dropColumn < 20) {
                dropColumn = 20;
            }
            if (dropColumn > lastColumn - 20) {
                dropColumn = lastColumn - 20;
            }
            // If the chosen spot already moves by 0.05 or more, the drop stays inactive and a
            // later frame rolls again.
            dropActive = Math.abs(currentHeights[dropRow][dropColumn]) < 0.05F;
        }
        if (dropActive) {
            // Each frame lowers the heights by 0.05 times a Gaussian, 0.05 at the centre; with
            // dropSharpness 40 a point 0.1 away loses exp(-0.4) * 0.05, about 0.034. The Gaussian
            // is cut off 16 cells from the centre.
            for (rowIndex = dropRow - 16; rowIndex <= dropRow + 16; rowIndex++) {
                for (colIndex = dropColumn - 16; colIndex <= dropColumn + 16; colIndex++) {
                    currentHeights[rowIndex][colIndex] -= dropShape(xCoords[colIndex], zCoords[rowIndex],
                            xCoords[dropColumn], zCoords[dropRow]) * 0.05F;
                }
            }
            // The drop ends once the centre is deeper than dropThreshold; the wave step between
            // frames also moves the centre height.
            if (currentHeights[dropRow][dropColumn] < -dropThreshold) {
                dropActive = false;
            }
        }
    }

    /**
     * Unit-height Gaussian in world x and z, equal to 1 at the centre.
     */
    private float dropShape(float x, float z, float centerX, float centerZ) {
        float dx = x - centerX;
        float dz = z - centerZ;
        return (float) Math.exp(-dropSharpness * (dx * dx + dz * dz));
    }

    // Adds a ridge along the left or right edge after the wallpaper was scrolled.
    private void applyScroll() {
        // A ridge already above 0.1 near the right edge cancels the request, whichever side it was
        // for.
        if (currentHeights[1][lastColumn - 6] > 0.1F) {
            scrollDirection = 0;
        }
        if (scrollDirection == 0) {
            return;
        }
        // Right edge: columns lastColumn - 10 to lastColumn rise by 0.01 times a Gaussian in x
        // centred on column lastColumn - 6, equal on every row.
        if (scrollDirection > 0) {
            for (rowIndex = 0; rowIndex <= lastRow; rowIndex++) {
                for (colIndex = lastColumn - 10; colIndex <= lastColumn; colIndex++) {
                    float distance = xCoords[colIndex] - xCoords[lastColumn - 6];
                    currentHeights[rowIndex][colIndex] += (float) Math.exp(-touchSharpness * distance * distance)
                            * 0.01F;
                }
            }
        } else {
            // Left edge: only columns 0 to 6 rise, so only the outer half of the Gaussian centred
            // on column 6 is applied.
            for (rowIndex = 0; rowIndex <= lastRow; rowIndex++) {
                for (colIndex = 0; colIndex <= 6; colIndex++) {
                    float distance = xCoords[colIndex] - xCoords[6];
                    currentHeights[rowIndex][colIndex] += (float) Math.exp(-touchSharpness * distance * distance)
                            * 0.01F;
                }
            }
        }
        // The request is consumed, so one offset change adds one ridge.
        scrollDirection = 0;
    }

    private void afterStep() {}

    /**
     * Same Gaussian as dropShape, but with touchSharpness.
     */
    private float touchShape(float x, float z, float centerX, float centerZ) {
        float dx = x - centerX;
        float dz = z - centerZ;
        return (float) Math.exp(-touchSharpness * (dx * dx + dz * dz));
    }

    // Projects the pending touch onto the water plane and presses the surface there.
    private void applyTouch() {
        if (canTouch && touchPending) {
            // The touch offsets are removed before unprojecting, which yields a second point on
            // the view ray.
            float[] point = unproject(touchEvent.getX() - touchOffsetX, touchEvent.getY() - touchOffsetY);
            // Intersects the ray from the camera through that point with the plane y = 0. Example:
            // camera (0, 2, 3) and point (1, -2, -1) give factor -0.5 and touch x 0.5, z 1.
            touchX = cameraX - (point[0] - cameraX) * cameraY / (point[1] - cameraY);
            touchZ = cameraZ - (point[2] - cameraZ) * cameraY / (point[1] - cameraY);
            // Every cell is rebuilt from previousHeights, so the next step sees a velocity of
            // exactly minus 0.3 times the Gaussian and earlier motion between the two fields is
            // dropped.
            for (rowIndex = 0; rowIndex <= lastRow; rowIndex++) {
                for (colIndex = 0; colIndex <= lastColumn; colIndex++) {
                    currentHeights[rowIndex][colIndex] = previousHeights[rowIndex][colIndex]
                            - touchShape(xCoords[colIndex], zCoords[rowIndex], touchX, touchZ) * 0.3F;
                }
            }
            // draw reads this flag after drawing to start the cooldown and clear the touch state.
            perturbed = true;
        }
    }

    /**
     * Confirms that the arrays match lastRow and lastColumn and that there are at least two rows
     * and columns, as the edge loops index lastRow - 1 and lastColumn - 1; draw does nothing when
     * this fails.
     */
    private boolean isValid() {
        int rows = lastRow + 1;
        int columns = lastColumn + 1;
        return lastRow > 0 && lastColumn > 0
                && xCoords.length == columns && zCoords.length == rows
                && xWeights.length == columns && zWeights.length == rows
                && previousHeights.length == rows && previousHeights[0].length == columns
                && currentHeights.length == rows && currentHeights[0].length == columns
                && nextHeights.length == rows && nextHeights[0].length == columns
                && normalX.length == rows && previousHeights[0].length == columns
                && normalY.length == rows && currentHeights[0].length == columns
                && normalZ.length == rows && nextHeights[0].length == columns
                && laplacian.length == rows && laplacian[0].length == columns
                && normalData.length == rows * columns * 3 && laplacianData.length == rows * columns;
    }

    /**
     * Releases each GL buffer created so far; fields still null were never created.
     */
    public void releaseBuffers() {
        if (xVbo != null) {
            xVbo.release();
        }
        if (heightVbo != null) {
            heightVbo.release();
        }
        if (zVbo != null) {
            zVbo.release();
        }
        if (laplacianVbo != null) {
            laplacianVbo.release();
        }
        if (normalVbo != null) {
            normalVbo.release();
        }
        if (indexVbo != null) {
            indexVbo.release();
        }
    }

    public void draw(ShaderProgram program) {
        synchronized (this) {
            if (isValid()) {
                // The eye position is read first because applyTouch casts its ray from it.
                cameraX = renderer.getCamera().eyeX;
                cameraY = renderer.getCamera().eyeY;
                cameraZ = renderer.getCamera().eyeZ;
                // The three disturbances edit currentHeights before stepWave reads it, and
                // computeNormals then reads the heights stepWave wrote.
                applyTouch();
                updateRandomDrop();
                applyScroll();
                stepWave();
                computeNormals();
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                // In VBO mode the changed CPU buffers are uploaded every frame; x, z and indices
                // were uploaded in createBuffers. The last argument is the float count per vertex.
                if (useVbo) {
                    heightVbo.upload(heightBuffer);
                    laplacianVbo.upload(laplacianBuffer);
                    normalVbo.upload(normalBuffer);
                    program.setVertexAttribBuffer(xVbo, "a_x", 1);
                    program.setVertexAttribBuffer(heightVbo, "a_y", 1);
                    program.setVertexAttribBuffer(zVbo, "a_z", 1);
                    program.setVertexAttribBuffer(laplacianVbo, "a_laplas", 1);
                    program.setVertexAttribBuffer(normalVbo, "a_normal", 3);
                    indexVbo.bind();
                    // With an element buffer bound, the final argument is a byte offset into it.
                    GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indexCount, GLES20.GL_UNSIGNED_SHORT, 0);
                    indexVbo.unbind();
                } else {
                    // Without VBOs, GL reads vertices and indices straight from the direct
                    // buffers.
                    program.setVertexAttribFloats(xBuffer, "a_x", 1);
                    program.setVertexAttribFloats(heightBuffer, "a_y", 1);
                    program.setVertexAttribFloats(zBuffer, "a_z", 1);
                    program.setVertexAttribFloats(laplacianBuffer, "a_laplas", 1);
                    program.setVertexAttribFloats(normalBuffer, "a_normal", 3);
                    GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
                }
                // Rotate the height buffers: previous <- current <- next.
                swapTemp = previousHeights;
                previousHeights = currentHeights;
                currentHeights = nextHeights;
                nextHeights = swapTemp;
                // A touch applied this frame restarts the cooldown and lets onTouch accept the
                // next touch.
                if (perturbed) {
                    lastTouchTime = System.currentTimeMillis();
                    touchPending = false;
                    touchActive = false;
                    perturbed = false;
                }
                // Since canTouch is set only here, a touch recorded by onTouch waits for one full
                // draw before applyTouch uses it.
                canTouch = true;
            }
        }
    }

    public boolean isUsingVbo() {
        return useVbo;
    }

    /**
     * Only xOffset is used: a growing offset asks for a left-edge ridge, anything else, including
     * an unchanged offset, for the right edge.
     */
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixels,
            int yPixels) {
        scrollDirection = xOffset > lastScrollPos ? -1 : 1;
        lastScrollPos = xOffset;
    }

    /**
     * Keeps the offsets even for ignored touches. A touch is ignored within touchCooldownMs of the
     * last applied one or while another is pending; otherwise the MotionEvent is stored and read
     * later in applyTouch.
     */
    public void onTouch(MotionEvent event, int offsetX, int offsetY) {
        touchOffsetX = offsetX;
        touchOffsetY = offsetY;
        if (System.currentTimeMillis() - lastTouchTime < touchCooldownMs) {
            return;
        }
        if (touchActive) {
            return;
        }
        canTouch = false;
        touchActive = true;
        touchEvent = event;
        touchPending = true;
    }

    /**
     * Rebuilds only when a parameter differs by exact float comparison, then restarts a drop at
     * the new grid centre.
     */
    public void updateGrid(float xMin, float xMax, float xStep, float xGrowth, float zMin, float zMax, float zStep,
            float zGrowth) {
        if (this.xMin != xMin || this.xMax != xMax || this.xStep != xStep || this.xGrowth != xGrowth
                || this.zMin != zMin || this.zMax != zMax || this.zStep != zStep || this.zGrowth != zGrowth) {
            buildGrid(xMin, xMax, xStep, xGrowth, zMin, zMax, zStep, zGrowth);
            dropActive = true;
        }
    }

    /**
     * Releases the GL buffers when VBO mode was on and creates and fills new ones when enabling;
     * enabling twice recreates them.
     */
    public void setUseVbo(boolean useVbo) {
        synchronized (this) {
            if (this.useVbo) {
                releaseBuffers();
            }
            if (useVbo) {
                createBuffers();
            }
            this.useVbo = useVbo;
        }
    }

    /**
     * Android touch y grows downward and GL window y upward, so y is flipped against the viewport
     * height: with height 800, touch y 0 maps to 799. The homogeneous result is divided by w.
     */
    public float[] unproject(float x, float y) {
        int[] viewport = renderer.viewport;
        int windowY = viewport[3] - (int) y - 1;
        float[] result = new float[4];
        GLU.gluUnProject(x, windowY, 100.0F, renderer.modelViewMatrix, 0, renderer.projectionMatrix, 0, viewport, 0,
                result, 0);
        float w = result[3];
        result[0] = result[0] / w;
        result[1] /= w;
        result[2] /= w;
        return result;
    }
}
