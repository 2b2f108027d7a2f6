/*
 * Stand-in for jfftpack's RealDoubleFFT (in no registry reachable here): the in-place, unnormalized
 * forward FFT of n real values (n even), computed by JTransforms and returned in FFTPACK's layout:
 * x[0] is the sum of the values, x[2k-1] and x[2k] are the real and imaginary parts of bin k
 * (imaginary = -sum of x_j sin(2 pi j k / n)), and x[n-1] is the real part of bin n/2.
 */
package ca.uol.aig.fftpack;

import org.jtransforms.fft.DoubleFFT_1D;

public class RealDoubleFFT {

    private final int n;
    private final DoubleFFT_1D fft;
    private final double[] work;

    public RealDoubleFFT(int n) {
        this.n = n;
        this.fft = new DoubleFFT_1D(n);
        this.work = new double[n];
    }

    public void ft(double[] x) {
        System.arraycopy(x, 0, work, 0, n);
        // JTransforms' layout: work[0] = Re 0, work[1] = Re n/2, work[2k] = Re k, work[2k+1] = Im k
        fft.realForward(work);
        x[0] = work[0];
        for (int k = 1; 2 * k < n; k++) {
            x[2 * k - 1] = work[2 * k];
            x[2 * k] = work[2 * k + 1];
        }
        x[n - 1] = work[1];
    }
}
