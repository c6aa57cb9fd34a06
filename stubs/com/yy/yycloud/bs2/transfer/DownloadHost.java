// Stand-in for the BS2 storage's download hosts (http://<bucket>.download.example/<key>, the address
// UploadMediaUtils gives an upload, and http://mgamevoice2.bs2dl.storage.example/<key>,
// UploadBS2CoreImpl's): it serves the objects TransferManager (or com.zalsaza.bs2.UploadTask) stored
// for the bucket and answers 404 for a key nothing was uploaded under. WebApiServer hands it the
// host's requests.
package com.yy.yycloud.bs2.transfer;

import com.bratevik.outlet.WebRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class DownloadHost implements HttpHandler {
    private final File dir;

    public DownloadHost(String bucket) {
        // where TransferManager stores the bucket's objects
        dir = new File(new File(System.getProperty("java.io.tmpdir"), "bs2"), bucket);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        File file = new File(dir, key);
        if (!"GET".equals(exchange.getRequestMethod()) || key.isEmpty() || key.contains("..") || !file.isFile()) {
            WebRequest.answer(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        WebRequest.answer(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }
}
