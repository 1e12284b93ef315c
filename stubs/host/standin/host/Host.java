// Stand-in for the host program (the ALM server is not available here): the example that does the
// host's part for this extension and no more.
package standin.host;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.Module;
import com.google.inject.TypeLiteral;
import com.polarion.alm.ui.server.forms.extensions.FormExtensionContribution;
import com.polarion.alm.ui.server.navigation.NavigationExtender;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Manifest;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.UserStore;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.security.Credential;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.osgi.launch.EquinoxFactory;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads a data folder, starts the bundle's activator, deploys its web apps at /polarion/NAME and
 * serves a page at /polarion/ with its navigation entries and, for each work item and module, its
 * form extensions.
 */
public final class Host {
    public final Server server;
    public final BundleActivator activator;
    public final Injector injector;
    public final List<NavigationExtender> extenders = new ArrayList<>();

    /** Arguments: data folder, port, spreadsheet stand-in port; the bundle is target/classes. */
    public static void main(String[] args) throws Exception {
        Store.load(new File(args.length > 0 ? args[0] : "stubs/sample-data"));
        standin.jpro.JproStandIn.start(args.length > 2 ? Integer.parseInt(args[2]) : 8090);
        new Host(new File("target/classes"), args.length > 1 ? Integer.parseInt(args[1]) : 8080).server.join();
    }

    public Host(File bundle, int port) throws Exception {
        Manifest manifest;
        try (InputStream is = new FileInputStream(new File(bundle, "META-INF/MANIFEST.MF"))) {
            manifest = new Manifest(is);
        }
        Framework framework = new EquinoxFactory().newFramework(
                Map.of(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString()));
        framework.start();
        activator = (BundleActivator) newInstance(manifest.getMainAttributes().getValue("Bundle-Activator"));
        // The activator is created by reflection from target/classes and started with the
        // framework's own context, which belongs to the system bundle. An OSGi framework would
        // instead install the bundle and start its activator with that bundle's own context.
        activator.start(framework.getBundleContext());
        injector = Guice.createInjector((Module) newInstance(manifest.getMainAttributes().getValue("Guice-Modules")));
        for (Element extender : elements(new File(bundle, "META-INF/hivemodule.xml"), "extender")) {
            extenders.add((NavigationExtender) newInstance(extender.getAttribute("class")));
        }
        // the host's sign-in: HTTP Basic with the one account admin/admin; a call without it is anonymous
        UserStore users = new UserStore();
        users.addUser("admin", Credential.getCredential("admin"), new String[0]);
        HashLoginService login = new HashLoginService("host");
        login.setUserStore(users);
        ContextHandlerCollection contexts = new ContextHandlerCollection();
        for (Element webapp : elements(new File(bundle, "plugin.xml"), "webapp")) {
            WebAppContext context = new WebAppContext(new File(bundle, webapp.getAttribute("contextRoot")).getPath(),
                    "/polarion/" + webapp.getAttribute("name"));
            context.setParentLoaderPriority(true);
            context.getSecurityHandler().setLoginService(login);
            context.getSecurityHandler().setAuthenticator(new BasicAuthenticator());
            contexts.addHandler(context);
        }
        ServletContextHandler page = new ServletContextHandler();
        page.setContextPath("/polarion");
        page.addServlet(new ServletHolder(new HostPage()), "/");
        contexts.addHandler(page);
        server = new Server(port);
        server.setHandler(contexts);
        server.start();
    }

    private static Object newInstance(String className) throws ReflectiveOperationException {
        return Class.forName(className.trim()).getDeclaredConstructor().newInstance();
    }

    private static List<Element> elements(File xml, String tag) throws Exception {
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getElementsByTagName(tag);
        List<Element> result = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            result.add((Element) nodes.item(i));
        }
        return result;
    }

    /** The host's page: navigation entries, then the forms of every work item and module. */
    private class HostPage extends HttpServlet {
        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
            StringBuilder html = new StringBuilder("<html><body><h1>Host stand-in</h1><h2>Navigation</h2><ul>");
            List<String> contexts = new ArrayList<>();
            contexts.add(null);
            contexts.addAll(Store.get().projects.keySet());
            for (NavigationExtender extender : extenders) {
                for (String context : contexts) {
                    html.append("<li><img src=\"").append(extender.getIconUrl()).append("\" width=\"16\"> <a href=\"")
                            .append(extender.getPageUrl(() -> context).replace("&", "&amp;")).append("\">")
                            .append(extender.getLabel()).append(" (").append(context == null ? "global" : context).append(")</a></li>");
                }
            }
            html.append("</ul><h2>Forms</h2>");
            Set<FormExtensionContribution> contributions = injector.getInstance(Key.get(new TypeLiteral<Set<FormExtensionContribution>>() { }));
            List<Owner<?>> objects = new ArrayList<>(Store.get().workItems.values());
            objects.addAll(Store.get().modules.values());
            for (Owner<?> object : objects) {
                html.append("<h3>").append(object.getProjectId()).append(" / ").append(object.getId()).append("</h3>");
                for (FormExtensionContribution contribution : contributions) {
                    html.append("<h4>").append(contribution.getId()).append("</h4>")
                            .append(injector.getInstance(contribution.getExtensionClass()).render(() -> () -> object));
                }
            }
            response.setContentType("text/html;charset=utf-8");
            response.getWriter().write(html.append("</body></html>").toString());
        }
    }
}
