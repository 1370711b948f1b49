%% Flexible offline message retrieval (XEP-0013) for a client that fetches before its first presence, as the app's
%% SmackManager does (log in without presence, fetch and delete the stored messages, then announce itself).
%% mod_offline of Debian's ejabberd 23.01 answers the fetch by routing each stored message to the account's bare JID,
%% which reaches only sessions with non-negative presence: before presence the messages are bounced to their senders
%% ("User session not found") and the client gets none. This hook runs after mod_offline's (50) and before that
%% bounce (ejabberd_sm, 100): a message that carries the <offline/> item of a fetch goes to the account's sessions.
%% tools/ejabberd/run.sh compiles it into the run dir.
-module(mod_offline_fetch).
-behaviour(gen_mod).

-export([start/2, stop/1, depends/2, mod_options/1, mod_doc/0, deliver_fetched/1]).

-include_lib("p1_xmpp/include/xmpp.hrl").

start(Host, _Opts) ->
    ejabberd_hooks:add(offline_message_hook, Host, ?MODULE, deliver_fetched, 60).

stop(Host) ->
    ejabberd_hooks:delete(offline_message_hook, Host, ?MODULE, deliver_fetched, 60).

depends(_Host, _Opts) ->
    [{mod_offline, hard}].

mod_options(_Host) ->
    [].

mod_doc() ->
    #{}.

deliver_fetched({bounce, #message{to = #jid{luser = User, lserver = Server} = To} = Packet} = Acc) ->
    case xmpp:has_subtag(Packet, #offline{}) of
        true ->
            lists:foreach(
              fun(Resource) ->
                      ejabberd_router:route(xmpp:set_to(Packet, jid:replace_resource(To, Resource)))
              end, ejabberd_sm:get_user_resources(User, Server)),
            {delivered, Packet};
        false ->
            Acc
    end;
deliver_fetched(Acc) ->
    Acc.
