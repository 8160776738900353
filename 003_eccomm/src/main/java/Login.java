/*
 * Handles a GET by marking the caller's session as able to carry cookies and then rendering
 * welcome.html through PageBuilder. Any failure while building the page comes back as a
 * ServletException that holds only the original message.
 */
import com.ibm.ive.eccomm.server.impl.web.PageBuilder;
import com.ibm.ive.eccomm.server.impl.web.WebServlet;
import com.ibm.ive.eccomm.server.impl.webadmin.WebServerAdminConstants;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Login extends WebServlet implements WebServerAdminConstants {

    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException {

        // set cookie verification flag
        HttpSession sess = req.getSession(true);
        
        sess.putValue("cookieVerification", "verified");

        // generate the welcome page
        try {
        
            PageBuilder pageBuilder;
            
            pageBuilder = new PageBuilder(false, req, resp, null, null);

            pageBuilder.generateResponse("welcome.html", resp);
      
        } catch (Exception e) {

            throw new ServletException("PageBuilder - Exception: " + e.getMessage());
        } 

        return;
    }
}
