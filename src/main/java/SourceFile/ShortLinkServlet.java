package SourceFile;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Resolves the short links that ShortLinks.buildUrl makes: /sl/&lt;shortname&gt;, or /&lt;shortname&gt; where
 * the portal takes the root path, is redirected to the page the link stands for. Any other path at
 * the root goes on to the default servlet.
 */
public class ShortLinkServlet extends javax.servlet.http.HttpServlet {

    static {
        AccessPanel.init();
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        String path = request.getPathInfo() != null ? request.getPathInfo() : request.getServletPath();
        String target = ShortLinks.findTarget(path.substring(1));

        if (target != null) {
            response.sendRedirect(request.getContextPath() + "/" + target);
        } else if ("/sl".equals(request.getServletPath())) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
        } else {
            getServletContext().getNamedDispatcher("default").forward(request, response);
        }
    }
}
