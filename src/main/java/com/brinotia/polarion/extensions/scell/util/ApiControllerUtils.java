package com.brinotia.polarion.extensions.scell.util;

import com.polarion.platform.core.PlatformContext;
import com.polarion.platform.security.ISecurityService;

import java.security.PrivilegedAction;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Helpers of the public "api/..." controllers.
 */
public final class ApiControllerUtils {

    private ApiControllerUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Runs the call as the host's system user.
     */
    public static <T> T callPrivileged(PrivilegedAction<T> action) {
        ISecurityService securityService = (ISecurityService) PlatformContext.getPlatform().lookupService(ISecurityService.class);
        return securityService.doAsSystemUser(action);
    }

    public static void callPrivileged(Runnable action) {
        callPrivileged(() -> {
            action.run();
            return null;
        });
    }

    /**
     * The servlet request of the current thread, which the web app's RequestContextListener
     * keeps.
     */
    public static Optional<HttpServletRequest> getRequest() {
        return Optional.ofNullable((ServletRequestAttributes) RequestContextHolder.getRequestAttributes())
                .map(ServletRequestAttributes::getRequest);
    }
}
