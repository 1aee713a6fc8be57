// Part of the local stand-in services (see LocalServices): the visitor information centre tips,
// GET /VicTips, from data/tips.json.
package localservices;

final class TipsHandler extends JsonHandler {

    TipsHandler(Data data, String base) {
        super(data, base);
    }

    @Override
    Answer respond(Request request) {
        if (!"/VicTips".equals(request.path) || !"GET".equals(request.method)) {
            return error(404, "Not found");
        }
        return ok(data.read("tips"));
    }
}
