/*
 * Builds the traceroute window with Run, Docs and Oneshot tabs. The constructor lays out the
 * components, loads the readme into Docs, fills the destination field from a web request, adds one
 * Server per row of mysql-servers.txt to the source box and draws outline polygons on the map. The
 * traceroute button asks the chosen Server for hop hostnames on a worker thread. Back on the event
 * thread it resolves each hop through Helper.host2code into HTML table rows, map markers, and
 * paths between consecutive distinct locations. The Oneshot field resolves a single hostname the
 * same way without tracing.
 */
package zentelor.traceroute;

import java.awt.Cursor;
import java.awt.geom.GeneralPath;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import zentelor.util.BetterHashtable;
import zentelor.util.Lib;
import zentelor.util.MapItem;

public class NewJFrame extends JFrame {

    /**
     * initComponents must run first, since every later step uses the components it creates.
     */
    public NewJFrame() {
        initComponents();
        
        // Lib.DEBUG is static, so this setting applies to every Lib.debug call, not just this
        // window.
        Lib.DEBUG=1;
        
        try {
            // A missing resource or a read failure is only logged, leaving the Docs tab empty.
            jEditorPane1.setPage(this.getClass().getResource("00readme.html")); //HTML formatted readme
        } catch (Exception e) {
            Lib.debug("Documentation not available?!");
        }
        
        jEditorPane2.setContentType("text/html");
        
        try {
            // Runs on the event thread before the window is shown, so window creation waits for
            // this request; any failure keeps traceip.info, and an empty reply makes readLine
            // return null, which clears the field.
            URL url=new URL("http://ipcheck.example/TRACEROUTE/ip.php");
            Object content=url.getContent();
            BufferedReader br=new BufferedReader(new InputStreamReader((InputStream) content));
            
            String ip=br.readLine();
            
            jTextField1.setText(ip);
        } catch(Exception e) {
            // keep the default destination if the current address can't be fetched
        }
        
        // Each row becomes a Server whose toString label appears in the box; the button handler
        // casts the selected item back to Server.
        ArrayList servers=Lib.mysqldump2hashlist("url="+this.getClass().getResource("mysql-servers.txt"));
        
        for(int i=0; i<servers.size(); i++) jComboBox1.addItem(new Server(servers.get(i)));
        
        
        // Called after initComponents because it draws on earthMapControl1.
        add_polygons();
        
        this.setSize(600,700);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents()
    {

        // The Run tab puts the Source label and server box on row 0, the Destination label and
        // field on row 1, the button spanning both rows, the results pane on row 2 and the map on
        // row 3.
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel1 = new javax.swing.JPanel();
        jComboBox1 = new javax.swing.JComboBox();
        jTextField1 = new javax.swing.JTextField();
        jButton1 = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        jEditorPane2 = new javax.swing.JEditorPane();
        earthMapControl1 = new zentelor.util.EarthMapControl();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jEditorPane1 = new javax.swing.JEditorPane();
        jPanel2 = new javax.swing.JPanel();
        jTextField2 = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        jTextArea1 = new javax.swing.JTextArea();
        jSeparator1 = new javax.swing.JSeparator();

        getContentPane().setLayout(new java.awt.GridBagLayout());

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("ZenteLor Traceroute Project (in Java)");

        jTabbedPane1.setAutoscrolls(true);

        jPanel1.setLayout(new java.awt.GridBagLayout());

        jComboBox1.setToolTipText("Select traceroute server");
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
        jPanel1.add(jComboBox1, gridBagConstraints2);

        jTextField1.setColumns(40);
        jTextField1.setText("traceip.info");
        jTextField1.setToolTipText("Enter hostname or IP address");
        // Return here only shows a hint in the results pane; tracing needs the button.
        jTextField1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jTextField1ActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints3.weightx = 1.0;
        jPanel1.add(jTextField1, gridBagConstraints3);

        jButton1.setText("TRACEROUTE");
        jButton1.setToolTipText("Click to perform traceroute");
        jButton1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButton1ActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridheight = 2;
        gridBagConstraints4.fill = java.awt.GridBagConstraints.BOTH;
        jPanel1.add(jButton1, gridBagConstraints4);

        jScrollPane2.setViewportView(jEditorPane2);

        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 2;
        gridBagConstraints6.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints6.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints6.weighty = 1.0;
        jPanel1.add(jScrollPane2, gridBagConstraints6);

        // The map and the results pane both have weighty 1.0, so they split extra height evenly.
        java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
        gridBagConstraints13.gridy = 3;
        gridBagConstraints13.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints13.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints13.weighty = 1.0;
        jPanel1.add(earthMapControl1, gridBagConstraints13);

        jLabel1.setText("Source");
        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 0;
        jPanel1.add(jLabel1, gridBagConstraints11);

        jLabel2.setText("Destination");
        java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 1;
        jPanel1.add(jLabel2, gridBagConstraints12);

        jTabbedPane1.addTab("Run", null, jPanel1, "The main program");

        jEditorPane1.setEditable(false);
        jEditorPane1.setContentType("text/html");
        jScrollPane1.setViewportView(jEditorPane1);

        jTabbedPane1.addTab("Docs", null, jScrollPane1, "Signifigant amounts of pointless whining (+ some informational material)");

        jPanel2.setLayout(new java.awt.GridBagLayout());

        jTextField2.setColumns(80);
        // Return in the Oneshot field runs the single-host lookup.
        jTextField2.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jTextField2ActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints15 = new java.awt.GridBagConstraints();
        gridBagConstraints15.gridx = 0;
        gridBagConstraints15.gridy = 1;
        gridBagConstraints15.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints15.weightx = 1.0;
        jPanel2.add(jTextField2, gridBagConstraints15);

        jLabel3.setText("Enter hostname or IP address to locate below and hit <RETURN>");
        java.awt.GridBagConstraints gridBagConstraints16 = new java.awt.GridBagConstraints();
        gridBagConstraints16.gridx = 0;
        gridBagConstraints16.gridy = 0;
        gridBagConstraints16.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints16.weightx = 1.0;
        jPanel2.add(jLabel3, gridBagConstraints16);

        java.awt.GridBagConstraints gridBagConstraints17 = new java.awt.GridBagConstraints();
        gridBagConstraints17.gridx = 0;
        gridBagConstraints17.gridy = 3;
        gridBagConstraints17.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints17.weightx = 1.0;
        gridBagConstraints17.weighty = 1.0;
        jPanel2.add(jTextArea1, gridBagConstraints17);

        // The separator gets weighty 0.1 against the text area's 1.0, so it takes a tenth as much
        // spare height.
        java.awt.GridBagConstraints gridBagConstraints18 = new java.awt.GridBagConstraints();
        gridBagConstraints18.gridx = 0;
        gridBagConstraints18.gridy = 2;
        gridBagConstraints18.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints18.weighty = 0.1;
        jPanel2.add(jSeparator1, gridBagConstraints18);

        jTabbedPane1.addTab("Oneshot", null, jPanel2, "Find the location/data for a single hostname w/o performing a traceroute");

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // The tabbed pane is the only content and fills the frame.
        getContentPane().add(jTabbedPane1, gridBagConstraints);

    }// </editor-fold>//GEN-END:initComponents
    
    private void jTextField1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextField1ActionPerformed
        jEditorPane2.setText("Press the traceroute button to traceroute, hitting return won't work (reason: you can cut/paste hostnames/IP addresses into this box w/o starting a traceroute accidentally");
    }//GEN-LAST:event_jTextField1ActionPerformed
    
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // The wait cursor stays until the event-thread task below restores it after filling the
        // table.
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        jEditorPane2.setText("Traceroute to " + escapeHtml(jTextField1.getText()) + " in progress...");
        jEditorPane2.repaint();
        
        // Both values are read here on the event thread; the worker thread uses only these finals
        // and touches no component.
        final Server server=(Server) jComboBox1.getSelectedItem();
        final String target=jTextField1.getText();
        // trace off the event thread, so that the window shows the message above and keeps painting;
        // the table and the map are filled back on the event thread
        new Thread() { public void run() {
        // traceroute blocks on DNS and HTTP and returns null on failure, which becomes an empty
        // list below, leaving a table with only its header.
        final List traced=server.traceroute("target=" + target);
        java.awt.EventQueue.invokeLater(new Runnable() { public void run() {
        List hops=traced;
        
        if(hops==null) hops=new ArrayList();
        
        // Every hop marker and path added below is tagged list=temp, so clearing that list removes
        // the previous run's drawing before this one is added.
        earthMapControl1.clearList("temp");
        
        ArrayList tableentries=new ArrayList();
        String tableheader="<tr><th nowrap>Hop</th><th nowrap>Hostname</th><th nowrap>Pattern</th><th nowrap>Code</th><th nowrap>City</th><th nowrap>State</th><th nowrap>Country</th><th nowrap>Latitude</th><th nowrap>Longitude</th></tr>";
        
        double prev_lat=0.0;
        double prev_lon=0.0;
        // Hops are numbered from 0, and the loop also stops at the first null entry.
        for(int i=0; i<hops.size() && hops.get(i)!=null; i++) {
            BetterHashtable hsh=Helper.host2code((String) hops.get(i));
            
            // Three row kinds: no pattern matched; a pattern matched but its code has no entry in
            // codes, so the table lacks city; or a full row with coordinates.
            if(hsh==null) {
                tableentries.add("<tr><td nowrap>" + i + "</td><td nowrap>" + escapeHtml(hops.get(i))+"</td>" + "<th colspan=7>NO DATA AVAILABLE</th></tr>");
            } else if(!hsh.containsKey("city")) {
                tableentries.add("<tr><td nowrap>" + i + "</td><td nowrap>" + escapeHtml(hops.get(i)) + "</td><td>" + escapeHtml(hsh.get("pattern")) + "</td><td>" + escapeHtml(hsh.get("code"))+"</td><th colspan=4>MATCHES NO CITY</th></tr>");
            } else {
                
                // The row is split across several list entries; joining them with newlines later
                // does not change how the HTML renders.
                tableentries.add("<tr><td nowrap>" + i + "</td><td nowrap>" + escapeHtml(hops.get(i))+"</td>");
                String[] order={"pattern","code","city","state","country","lat","lon"};
                for(int j=0; j<order.length; j++) tableentries.add("<td nowrap>" + escapeHtml(hsh.get(order[j])) + "</td>");
                tableentries.add("</tr>");
                
                // These keys are for the map marker; hsh may be the shared entry from
                // Helper.codes, so they also stay on it for later lookups.
                hsh.put("label",hsh.get("city",""));
                hsh.put("list","temp");
                hsh.put("color","255,0,0");
                
                double lat=Lib.obj2double(hsh.get("lat"));
                double lon=Lib.obj2double(hsh.get("lon"));
                
                // skip repeated locations and hops without coordinates
                if((lat != prev_lat || lon != prev_lon) && (lat!=0.0 || lon!= 0.0)) {
                    earthMapControl1.addMapItem(new MapItem(hsh));
                    
                    // The first mapped hop meets prev at 0,0, so it gets a marker but no path.
                    // Hops at (40,-74), (40,-74), (51,0) give markers for the first and third and
                    // one path between them. A real location at exactly 0,0 counts as missing.
                    if(! (prev_lat==0.0 && prev_lon==0.0)) {
                        GeneralPath gp=Lib.gcroute("slat=" + prev_lat + "&slon=" + prev_lon + "&elat=" + lat + "&elon=" + lon);
                        earthMapControl1.addMapItem(new MapItem(gp,"list=temp&color=0,0,255"));
                    }
                    
                    // Updated only when a marker is drawn, so a hop without coordinates does not
                    // break the chain of paths.
                    prev_lat=lat;
                    prev_lon=lon;
                }
            }
        }
        
        // The whole table replaces the in-progress message in one setText.
        String html="<table border>" + tableheader + Lib.join(tableentries,"\n") + "</table>";
        
        jEditorPane2.setText(html);
        
        
        // Qualified because this inside the Runnable would be the Runnable, not the frame.
        NewJFrame.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        } });
        } }.start();
        
        
    }//GEN-LAST:event_jButton1ActionPerformed
    
    /**
     * String.valueOf turns null into "null" rather than throwing, and each of the five markup
     * characters becomes an entity, so a<b&c gives a&lt;b&amp;c. Every hostname, server value and
     * record value passes through here before entering the HTML.
     */
    private static String escapeHtml(Object obj) {
        String s=String.valueOf(obj);
        StringBuffer sb=new StringBuffer(s.length());
        for(int i=0; i<s.length(); i++) {
            char c=s.charAt(i);
            switch(c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * Each line of wrldpolyname.txt is whitespace-separated numbers read as x y pairs: the first
     * pair starts an open path and each later pair extends it, so 10 20 30 40 gives moveTo(10,20)
     * then lineTo(30,40). Lines starting STATE: or COUNTRY: are skipped.
     */
    private void add_polygons() {
        ArrayList wrld=Lib.perlnle("url=" + Lib.jarfile("zentelor.traceroute.Helper","wrldpolyname.txt"));
        
        for(int i=0;i<wrld.size();i++) {
            // A line needs an even count of numbers and no leading whitespace; otherwise j+1 runs
            // past the end or parseFloat meets an empty first token and throws.
            String[] line=((String) wrld.get(i)).split("\\s+");
            
            if(line[0].equals("STATE:") || line[0].equals("COUNTRY:")) continue;
            
            GeneralPath gp=new GeneralPath();
            
            gp.moveTo(Float.parseFloat(line[0]),Float.parseFloat(line[1]));
            
            for(int j=2;j<line.length;j+=2) {
                gp.lineTo(Float.parseFloat(line[j]),Float.parseFloat(line[j+1]));
            }
            
            earthMapControl1.addMapItem(new MapItem(gp,"color=255,255,255"));
        }
    }
    
    
    /**
     * Runs on the event thread and performs no traceroute; host2code lowercases the input itself.
     * Missing fields show *NOT FOUND*, as happens for city through lon when a code has no entry in
     * codes.
     */
    private void jTextField2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextField2ActionPerformed
        String hostname=jTextField2.getText();
        
        BetterHashtable hsh=Helper.host2code(hostname);
        
        if(hsh==null) {
            jTextArea1.setText("NO PATTERN MATCH FOR: " + hostname);
            return;
        }
        
        ArrayList text=new ArrayList();
        
        String[] order={"pattern","code","city","state","country","lat","lon"};
        
        for(int j=0; j<order.length; j++) text.add(order[j] + ": " + hsh.get(order[j],"*NOT FOUND*"));
        
        jTextArea1.setText(Lib.join(text,"\n"));
        
    }//GEN-LAST:event_jTextField2ActionPerformed
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // The frame is built on the event thread, so the constructor's request and file loading
        // also run there.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new NewJFrame().setVisible(true);
            }
        });
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private zentelor.util.EarthMapControl earthMapControl1;
    private javax.swing.JButton jButton1;
    private javax.swing.JComboBox jComboBox1;
    private javax.swing.JEditorPane jEditorPane1;
    /**
     * Results pane of the Run tab, written by both destination handlers.
     */
    private javax.swing.JEditorPane jEditorPane2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JTextField jTextField2;
    // End of variables declaration//GEN-END:variables
    
}
