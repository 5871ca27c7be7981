// Removes the news page's ad and app-download elements, then reports the page height to the app
// (newsHight.setWebViewHight takes the height in CSS pixels as an integer string).
(function () {
    var nodes = document.querySelectorAll(
        '[class*="download"], [id*="download"], [class*="openapp"], [class*="open-app"], [class*="advert"], [id*="advert"]');
    for (var i = 0; i < nodes.length; i++) {
        if (nodes[i].parentNode) nodes[i].parentNode.removeChild(nodes[i]);
    }
    newsHight.setWebViewHight(String(document.body.scrollHeight));
})();
