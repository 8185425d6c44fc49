/*
 * Holds JavaScript snippets that look for video links in the current page and pass them to a page
 * object named app through app.processVideo and app.clicked. Each snippet is prefixed with
 * "javascript:" so it runs when loaded as a URL. Each one defines getLinkDownload, calls it at
 * once and wraps its work in try/catch.
 */
package unnamed;

public class JsScripts {

    /**
     * For every video element, its src goes to app.processVideo, and the element after it gets an
     * onclick calling app.clicked with that link. A video with no next sibling throws, which ends
     * the loop and logs the message.
     */
    public static String videoSourceScript =  "javascript:" + "function getLinkDownload() {\n" + "try{var items = document.getElementsByTagName(\"video\");\n" + "for (i = 0; i < items.length; i++) { \n" + "var videoLink = items[i].getAttribute(\"src\");\n" + "console.log('videoLink: '+videoLink);var imageElement = items[i].nextElementSibling;var divprev = app.processVideo(videoLink);\n" + "imageElement.setAttribute('onclick', \"app.clicked('\"+videoLink+\"')\");\n" + "}\n" + "}catch(e){console.log('catch e: '+ e.message);}}\n" + "getLinkDownload();";


    /**
     * Divs whose data-sigil is inlineVideo get an onclick. That handler sends the src from the
     * div's JSON data-store to app.processVideo, removes the element with id mInlineVideoPlayer
     * and copies the div's class onto that element's parent. Anchors with data-store take the href
     * text after the first "src=", so "/v?src=abc" gives "abc", and put it in their parent's
     * onclick. Their children are moved up and the anchor is removed. The i-- offsets that
     * removal, because getElementsByTagName returns a live list.
     */
    public static String inlineVideoScript = "javascript:" + "function clickOnImage(link, classValueName){\n" + "app.processVideo(link);\n" + "var myElement = document.getElementById(\"mInlineVideoPlayer\");\n" + "myElement.muted= true;var parent = myElement.parentNode; parent.removeChild(myElement);\n" + "parent.setAttribute('class', classValueName);}\n" + "function getLinkDownload() {\n" + "try{var items = document.getElementsByTagName(\"div\");\n"
            + "for (i = 0; i < items.length; i++) { \n" + " if (items[ i ].getAttribute(\"data-sigil\") == \"inlineVideo\"){\n" + "var classValueName = items[i].getAttribute(\"class\");\n"
            + "var jsonString = items[i].getAttribute(\"data-store\");\n" + "var obj = JSON && JSON.parse(jsonString) || $.parseJSON(jsonString);\n"
            + "var videoLink = obj.src;\n" + "var videoName = obj.videoID;\n" + "items[i].setAttribute('onclick', \"clickOnImage('\"+videoLink+\"','\"+classValueName+\"')\");\n\n}\n}\n"
            + "var links = document.getElementsByTagName(\"a\");\n" + "for (i = 0; i < links.length; i++) { \n" + " if (links[ i ].hasAttribute(\"data-store\")){\n" + "var jsonString = links[i].getAttribute(\"data-store\");\n"
            + "var obj = JSON && JSON.parse(jsonString) || $.parseJSON(jsonString);\n" + "var videoName = obj.videoID;\n" + "var videoLink = links[i].getAttribute(\"href\")+ \"\";\n"
            + "var res = videoLink.split(\"src=\");\n" + "var myLink = res[1];\n" + "links[i].parentNode.setAttribute('onclick', \"app.processVideo('\"+myLink+\"')\");\n" + "while (links[i].firstChild)\n" + "{\n"
            + "links[i].parentNode.insertBefore(links[i].firstChild,links[i]);\n" + "}\n\n" + "links[i].parentNode.removeChild(links[i]);i--;\n" + "}\n}\n}catch(e){}}\n" + "getLinkDownload();";


    /**
     * Sends the src of every source element typed video/mp4 straight to app.clicked, with no click
     * needed.
     */
    public static String mp4SourceScript = "javascript:function getLinkDownload() {\n" + "try{var items = document.getElementsByTagName(\"source\");\n" + "for (i = 0; i < items.length; i++) { \n" + " if (items[ i ].getAttribute(\"type\") == \"video/mp4\"){\n" + "var videoLink = items[i].getAttribute(\"src\");\n" + "app.clicked(videoLink);\n}\n}\n}catch(e){}}\n" + "getLinkDownload();";


    /**
     * Same text as mp4SourceScript.
     */
    public static String mp4SourceScriptAlt = "javascript:function getLinkDownload() {\n" + "try{var items = document.getElementsByTagName(\"source\");\n" + "for (i = 0; i < items.length; i++) { \n" + " if (items[ i ].getAttribute(\"type\") == \"video/mp4\"){\n"
            + "var videoLink = items[i].getAttribute(\"src\");\n" + "app.clicked(videoLink);\n}\n}\n}catch(e){}}\n" + "getLinkDownload();";


    /**
     * videoLink is overwritten for each video element, so it ends as the last video's src. That
     * single value goes into the onclick of the parent of every anchor whose role is button. With
     * no video, it stays undefined.
     */
    public static String linkScanScript = "javascript:"
            + "function getLinkDownload() {\n"
            + "var videoLink;\n"
            + "try{var items = document.getElementsByTagName(\"video\");\n"
            + "for (i = 0; i < items.length; i++) { \n"
            + "videoLink = items[i].getAttribute(\"src\");\n"
            + "var classValueName = items[i].getAttribute(\"class\");\n}\n"
            + "var links = document.getElementsByTagName(\"a\");\n"
            + "for (i = 0; i < links.length; i++) { \n"
            + " if (links[i].getAttribute(\"role\") == \"button\"){\n"
            + "console.log('links[i].getAttribute: '+i);"
            + "links[i].parentNode.setAttribute('onclick', \"app.processVideo('\"+videoLink+\"')\");\n}\n}\n}catch(e){}}\n"
            + "getLinkDownload();";


}
