// Picture mode for news pages: tapping an image sends it and all images of the page to the app
// (newsWeb.enterPictureMode) as {"curPicture": url, "pictures": [url, ...]}.
(function () {
    if (window.newsPictureModeOn) return;
    window.newsPictureModeOn = true;
    document.addEventListener('click', function (e) {
        var img = e.target;
        if (!img || img.tagName !== 'IMG' || !img.src) return;
        var pictures = [];
        var imgs = document.getElementsByTagName('img');
        for (var i = 0; i < imgs.length; i++) {
            if (imgs[i].src) pictures.push(imgs[i].src);
        }
        e.preventDefault();
        newsWeb.enterPictureMode(JSON.stringify({curPicture: img.src, pictures: pictures}));
    }, true);
})();
