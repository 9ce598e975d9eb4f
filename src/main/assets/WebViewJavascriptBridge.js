// 页面端 JS 桥（与 cn.welravia.web.jsbridge.BridgeWebView 配套），页面加载完后由 App 注入。
// 页面 -> App：消息排进 sendMessageQueue，再打开 yy://__QUEUE_MESSAGE__/ 通知 App，App 调 _fetchQueue() 取走。
// App -> 页面：App 执行 WebViewJavascriptBridge._handleMessageFromNative(message)。
// 消息：调用 {handlerName, data, callbackId}；回复 {responseId, responseData}。
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }

    var QUEUE_URL = 'yy://__QUEUE_MESSAGE__/';
    var messagingIframe;
    var sendMessageQueue = [];
    var messageHandlers = {};
    var responseCallbacks = {};
    var defaultHandler = null;
    var uniqueId = 1;

    // 设置页面的默认处理器（App 用 send 发来的消息交给它）
    function init(handler) {
        defaultHandler = handler;
    }

    function registerHandler(handlerName, handler) {
        messageHandlers[handlerName] = handler;
    }

    // 调用 App 注册的处理器；responseCallback(responseData) 收到 App 的回复
    function callHandler(handlerName, data, responseCallback) {
        doSend({handlerName: handlerName, data: data}, responseCallback);
    }

    // 发给 App 的默认处理器
    function send(data, responseCallback) {
        doSend({data: data}, responseCallback);
    }

    function doSend(message, responseCallback) {
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        sendMessageQueue.push(message);
        if (!messagingIframe) {
            messagingIframe = document.createElement('iframe');
            messagingIframe.style.display = 'none';
            document.documentElement.appendChild(messagingIframe);
        }
        messagingIframe.src = QUEUE_URL;
    }

    // App 取走排队的消息
    function fetchQueue() {
        var messages = sendMessageQueue;
        sendMessageQueue = [];
        return messages;
    }

    function handleMessageFromNative(message) {
        if (message.responseId) {
            var callback = responseCallbacks[message.responseId];
            if (callback) {
                delete responseCallbacks[message.responseId];
                callback(message.responseData);
            }
            return;
        }
        var responseCallback = function () {};
        if (message.callbackId) {
            var callbackId = message.callbackId;
            responseCallback = function (responseData) {
                doSend({responseId: callbackId, responseData: responseData});
            };
        }
        var handler = message.handlerName ? messageHandlers[message.handlerName] : defaultHandler;
        if (handler) {
            try {
                handler(message.data, responseCallback);
            } catch (e) {
                console.log('WebViewJavascriptBridge: handler error', e);
            }
        }
    }

    window.WebViewJavascriptBridge = {
        init: init,
        registerHandler: registerHandler,
        callHandler: callHandler,
        send: send,
        _fetchQueue: fetchQueue,
        _handleMessageFromNative: handleMessageFromNative
    };

    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    readyEvent.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();
