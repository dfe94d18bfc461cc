package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The host's console: boots with the players named on the command line, ticks 20 times a second,
 * and runs each typed line as a command of the local player until the input ends.
 */
public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws Exception {
        Host host = Host.boot(args.length > 0 ? args : new String[]{"Player"});
        ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
        ticker.scheduleAtFixedRate(() -> {
            try {
                host.tick();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, 0, 50, TimeUnit.MILLISECONDS);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String command = line.trim();
            if (!command.isEmpty()) host.server.execute(() -> host.run(host.players.get(0), command));
        }
        CountDownLatch done = new CountDownLatch(1);
        host.server.execute(done::countDown);
        done.await();
        ticker.shutdown();
        ticker.awaitTermination(1, TimeUnit.SECONDS);
    }
}
