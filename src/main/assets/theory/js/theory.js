/* Shared by every theory page. WebActivity exposes JavaScriptInterface as window.Android. */

/* "/android_asset/theory/x.html": the form WebActivity prefixes with "file://". */
function theoryPath() {
  var p = location.pathname;
  var i = p.indexOf('/android_asset/');
  return i >= 0 ? p.substring(i) : p;
}

/* Called by WebActivity (menu_bookmark): hands "PATH_-_Chapter N - Topic" to createBookmark. */
function echoBookmarkData() {
  var title = (document.title || 'Theory').split('_-_').join(' ');
  var data = theoryPath() + '_-_' + title;
  if (window.Android) {
    Android.createBookmark(data);
  }
  return data;
}

/* Called by WebActivity's SearchView on every text change: highlights all hits, scrolls to the first. */
function findOnPage(text) {
  var old = document.querySelectorAll('mark.find-hit');
  for (var i = 0; i < old.length; i++) {
    var parent = old[i].parentNode;
    parent.replaceChild(document.createTextNode(old[i].textContent), old[i]);
    parent.normalize();
  }
  if (!text) return 0;
  var needle = String(text).toLowerCase(), nodes = [], hits = [];
  var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);
  while (walker.nextNode()) {
    var tag = walker.currentNode.parentNode.nodeName;
    if (tag !== 'SCRIPT' && tag !== 'STYLE') nodes.push(walker.currentNode);
  }
  for (var n = 0; n < nodes.length; n++) {
    var node = nodes[n], pos;
    while ((pos = node.nodeValue.toLowerCase().indexOf(needle)) >= 0) {
      var match = node.splitText(pos);
      node = match.splitText(needle.length);
      var mark = document.createElement('mark');
      mark.className = 'find-hit';
      match.parentNode.replaceChild(mark, match);
      mark.appendChild(match);
      hits.push(mark);
    }
  }
  if (hits.length) hits[0].scrollIntoView();
  return hits.length;
}

/* On load: store this page as the "Continue Reading" position (key myTheoryURL). */
(function () {
  var path = theoryPath();
  if (window.Android && /^\/android_asset\/theory\/.+\.html$/.test(path)) {
    Android.updatePosition(path);
  }
})();
