/*
 * Waits twenty seconds for a ConnectTask. If the client is still connecting then, it closes the
 * socket and sets connectTimedOut. It then clears both state flags and reports onConnectFail,
 * which makes ConnectTask skip its own failure report.
 */
package unnamed;

final class TimeoutWatcher implements Runnable {
    private ConnectTask task;

    TimeoutWatcher(ConnectTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(20000);
        } catch (InterruptedException e) {
        }
        if (this.task.client.connecting) {
            try {
                this.task.client.socket.close();
            } catch (Exception e2) {
            }
            System.out.println("TIMEOUT");
            NetworkConnection.connectTimedOut = true;
            this.task.client.connecting = false;
            this.task.client.connected = false;
            this.task.client.listener.onConnectFail();
        }
    }
}
