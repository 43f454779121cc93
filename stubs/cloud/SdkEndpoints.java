package cloud;

import com.google.gson.JsonObject;

/**
 * The SDK's cloud endpoints (stand-in, see CloudStandIn): a device's OTA plan, which OtaEndpoints.plan puts
 * into table "otaFetchPlans" under "pk/dk" in the shape of QuecOtaInfo, and the upgrade status reports,
 * kept in table "upgradeReports" in the order they come ("0", "1", ...). A report of success (11)
 * takes the component out of the device's plan; with none left, the users' plans of the device (OtaEndpoints)
 * are done. The plan's files are served raw from CloudStandIn.files.
 */
final class SdkEndpoints implements CloudStandIn.Endpoints {
    @Override
    public void register(CloudStandIn cloud) {
        cloud.route("GET", "/v2/quota/enduserapi/getFetchPlan", req ->
                cloud.table("otaFetchPlans").get(req.param("productKey") + "/" + req.param("deviceKey")));
        cloud.route("POST", "/v2/quota/enduserapi/v2/reportUpgradeStatus", req -> {
            JsonObject report = req.body().getAsJsonObject();
            synchronized (cloud) {
                cloud.table("upgradeReports").put(String.valueOf(cloud.table("upgradeReports").size()), report);
            }
            JsonObject plan = cloud.table("otaFetchPlans").get(report.get("productKey").getAsString() + "/" + report.get("deviceKey").getAsString());
            if (plan != null && report.get("reportStatus").getAsInt() == 11 && plan.has("comVerList")) {
                String comNo = report.get("componentNo").getAsString();
                plan.getAsJsonArray("comVerList").asList().removeIf(c -> comNo.equals(c.getAsJsonObject().get("comNo").getAsString()));
                // all components upgraded: the users' plans of the device are done
                for (JsonObject p : cloud.table("otaPlans").values()) {
                    if (plan.getAsJsonArray("comVerList").isEmpty() && p.get("productKey").equals(report.get("productKey"))
                            && p.get("deviceKey").equals(report.get("deviceKey"))) {
                        p.addProperty("deviceStatus", 2);
                        p.addProperty("upgradeProgress", 1.0);
                    }
                }
            }
            return null;
        });
    }
}
