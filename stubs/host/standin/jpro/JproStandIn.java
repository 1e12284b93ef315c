// Stand-in for the spreadsheet server ("jpro host"), which is not available here. It keeps each
// instance's workbook and compare file and gives the workbook back; it converts nothing.
package standin.jpro;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.MultipartConfigElement;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * POST /file and POST /comparator take the multipart part "file" for the instance in the query;
 * GET /file?instanceID=... gives the workbook back; any other GET shows the instance.
 */
public class JproStandIn extends HttpServlet {

    record Upload(String fileName, byte[] data, String readMode) {
    }

    private final Map<String, Upload> workbooks = new ConcurrentHashMap<>();
    private final Map<String, Upload> compareFiles = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8090).join();
    }

    /** Starts the stand-in on the port (0 takes a free one). */
    public static Server start(int port) throws Exception {
        Server server = new Server(port);
        ServletContextHandler context = new ServletContextHandler();
        ServletHolder holder = new ServletHolder(new JproStandIn());
        holder.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
        context.addServlet(holder, "/");
        server.setHandler(context);
        server.start();
        return server;
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, javax.servlet.ServletException {
        Map<String, Upload> target = switch (request.getRequestURI()) {
            case "/file" -> workbooks;
            case "/comparator" -> compareFiles;
            default -> null;
        };
        String instanceId = request.getParameter("instanceID");
        Part part = request.getPart("file");
        if (target == null || instanceId == null || part == null) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Expected POST /file or /comparator with instanceID and a part 'file'");
            return;
        }
        target.put(instanceId, new Upload(part.getSubmittedFileName(), part.getInputStream().readAllBytes(), request.getParameter("read_mode")));
        response.setContentType("text/plain");
        response.getWriter().write("OK");
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String instanceId = request.getParameter("instanceID");
        Upload workbook = instanceId == null ? null : workbooks.get(instanceId);
        if (workbook == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "No workbook for instance " + instanceId);
        } else if ("/file".equals(request.getRequestURI())) {
            response.setContentType("application/octet-stream");
            response.getOutputStream().write(workbook.data());
        } else {
            Upload compare = compareFiles.get(instanceId);
            response.setContentType("text/html;charset=utf-8");
            response.getWriter().write("<html><body><h1>Instance " + escape(instanceId) + "</h1><p>File: " + escape(workbook.fileName())
                    + " (" + workbook.data().length + " bytes), read mode: " + escape(workbook.readMode()) + "</p>"
                    + (compare == null ? "" : "<p>Compared with: " + escape(compare.fileName()) + "</p>") + "</body></html>");
        }
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
