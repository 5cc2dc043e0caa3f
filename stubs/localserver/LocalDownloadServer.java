// Stand-in for the app's download server (stroke-order packs and calligraphy fonts), which is not part of the project.
// A small local HTTP server on 127.0.0.1 serving the files of one folder: GET /<relative path> returns the
// file's bytes with Content-Length, 404 when absent. Tests point clsComun.strDownloadServerURL at
// "http://127.0.0.1:<port>". By hand: java localserver.LocalDownloadServer <folder> [port]
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class LocalDownloadServer {

    private final File filRoot;
    private HttpServer hsvServer;

    public LocalDownloadServer(File pfilRoot) {
        filRoot = pfilRoot;
    }

    /** Starts serving on 127.0.0.1 at any free port and returns that port. */
    public int start() throws IOException {
        return start(0);
    }

    private int start(int pintPort) throws IOException {
        hsvServer = HttpServer.create(new InetSocketAddress("127.0.0.1", pintPort), 0);
        hsvServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange phexExchange) throws IOException {
                fncServe(phexExchange);
            }
        });
        hsvServer.start();
        return hsvServer.getAddress().getPort();
    }

    public void stop() {
        hsvServer.stop(0);
    }

    private void fncServe(HttpExchange phexExchange) throws IOException {
        String strPath = phexExchange.getRequestURI().getPath();
        File filFile = new File(filRoot, strPath);
        boolean blnInside = filFile.getCanonicalPath().startsWith(filRoot.getCanonicalPath() + File.separator);

        if (!"GET".equals(phexExchange.getRequestMethod()) || !blnInside || !filFile.isFile()) {
            phexExchange.sendResponseHeaders(404, -1);
            phexExchange.close();
            return;
        }

        phexExchange.sendResponseHeaders(200, filFile.length());
        try (OutputStream ostBody = phexExchange.getResponseBody()) {
            Files.copy(filFile.toPath(), ostBody);
        }
    }

    public static void main(String[] args) throws IOException {
        LocalDownloadServer ldsServer = new LocalDownloadServer(new File(args[0]));
        int intPort = ldsServer.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Serving " + new File(args[0]).getAbsolutePath() + " at http://127.0.0.1:" + intPort);
    }
}
