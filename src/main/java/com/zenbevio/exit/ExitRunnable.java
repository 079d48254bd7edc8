/*
 * Runnable that ends the whole JVM process with exit status zero.
 */
package com.zenbevio.exit;

final class ExitRunnable implements Runnable {

    @Override
    public void run() {
        // Terminates the process
        System.exit(0);
    }
}
