// Stand-in for the app's backend: violation and VIN queries.
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Store.Order;
import server.Store.User;

import static server.Store.map;

/**
 * Queries are paid one by one: a query answers only against a paid, unused order for the same car or VIN, otherwise
 * with code 7001 (pay first). The answer is what this server holds: a car's violations (none are reported to it, so
 * the lists are empty) and, for a VIN, the vehicle details of auctions released with that VIN.
 */
final class CarApi
{
    private static final BigDecimal VIOLATION_PRICE = new BigDecimal("10.00");
    private static final BigDecimal VIN_PRICE = new BigDecimal("20.00");

    private final Server mServer;
    private final Store mStore;
    /** The users' cars, by orderNo (the id the list and delete use). */
    private final Map<String, Car> mCars = new LinkedHashMap<>();
    /** Paid queries not used yet: "userId|carNo" or "userId|vin:VIN" to their count. */
    private final Map<String, Integer> mPaidQueries = new LinkedHashMap<>();
    private final List<Map<String, Object>> mVinHistory = new ArrayList<>();

    CarApi(Server server)
    {
        mServer = server;
        mStore = server.store;
    }

    void routes()
    {
        mServer.route("/query/violation", this::queryViolation);
        mServer.route("/query/violationList", this::cars);
        mServer.route("/delete/violation", this::deleteCar);
        mServer.route("/addTCarViolationOrder", this::violationOrder);
        mServer.route("/query/information", this::queryVin);
        mServer.route("/query/informationList", this::vinHistory);
        mServer.route("/addTCarInformationOrder", this::vinOrder);
    }

    private Car car(User user, String carNo)
    {
        for (Car car : mCars.values())
        {
            if (car.userId.equals(user.id) && car.carNo.equalsIgnoreCase(carNo))
            {
                return car;
            }
        }
        return null;
    }

    private boolean usePaidQuery(String key)
    {
        final Integer left = mPaidQueries.get(key);
        if (left == null || left == 0)
        {
            return false;
        }
        mPaidQueries.put(key, left - 1);
        return true;
    }

    /** Registers the car with the user, then answers if a query for it was paid. */
    private Object queryViolation(Req req)
    {
        final User user = mStore.user(req);
        final String carNo = req.need("carNo", "请输入车牌号").toUpperCase();
        Car car = car(user, carNo);
        if (car == null)
        {
            car = new Car();
            car.orderNo = "V" + mStore.nextId();
            car.userId = user.id;
            car.carNo = carNo;
            mCars.put(car.orderNo, car);
        }
        car.carType = req.need("carType", "请选择车辆类型");
        car.engineNo = req.need("engineNo", "请输入发动机号");
        car.frameNo = req.need("frameNo", "请输入车架号");
        car.type = req.get("type");
        if (!usePaidQuery(user.id + "|" + carNo))
        {
            throw new ApiException(ApiException.PAY_FIRST, "查询违章需先支付查询费用");
        }
        int fine = 0;
        int score = 0;
        for (Map<String, Object> item : car.violations)
        {
            fine += Integer.parseInt(String.valueOf(item.get("vioFine")));
            score += Integer.parseInt(String.valueOf(item.get("vioScore")));
        }
        return map("orderNo", car.orderNo, "carNo", car.carNo, "vioTotal", String.valueOf(car.violations.size()),
                "findTotal", String.valueOf(fine), "scoreTotal", String.valueOf(score),
                "processList", car.list(true), "noProcessList", car.list(false));
    }

    private Object cars(Req req)
    {
        final User user = mStore.user(req);
        final List<Map<String, Object>> list = new ArrayList<>();
        for (Car car : mCars.values())
        {
            if (car.userId.equals(user.id))
            {
                list.add(0, map("orderNo", car.orderNo, "carNo", car.carNo, "carType", car.carType, "engineNo", car.engineNo,
                        "frameNo", car.frameNo, "type", car.type, "processTotal", String.valueOf(car.list(true).size()),
                        "noProcessTotal", String.valueOf(car.list(false).size())));
            }
        }
        return Store.page(list, req);
    }

    private Object deleteCar(Req req)
    {
        final User user = mStore.user(req);
        final Car car = mCars.get(req.need("id", "请选择车辆"));
        if (car == null || !car.userId.equals(user.id))
        {
            throw new ApiException("车辆不存在");
        }
        mCars.remove(car.orderNo);
        return "";
    }

    private static BigDecimal price(BigDecimal full, Req req)
    {
        return "1".equals(req.get("isShare")) ? full.divide(new BigDecimal(2)) : full;
    }

    private Object violationOrder(Req req)
    {
        final User user = mStore.user(req);
        final String carNo = req.need("carNo", "请输入车牌号").toUpperCase();
        final Order order = mStore.order(user.id, "违章查询 " + carNo, price(VIOLATION_PRICE, req), req.getInt("payType", -1),
                paid -> mPaidQueries.merge(user.id + "|" + carNo, 1, Integer::sum));
        return Store.payParams(order);
    }

    private Object vinOrder(Req req)
    {
        final User user = mStore.user(req);
        final String vin = req.need("vin", "请输入车架号").toUpperCase();
        final Order order = mStore.order(user.id, "车辆信息查询 " + vin, price(VIN_PRICE, req), req.getInt("payType", -1),
                paid -> mPaidQueries.merge(user.id + "|vin:" + vin, 1, Integer::sum));
        return Store.payParams(order);
    }

    private Object queryVin(Req req)
    {
        final User user = mStore.user(req);
        final String vin = req.need("vin", "请输入车架号").toUpperCase();
        if (!usePaidQuery(user.id + "|vin:" + vin))
        {
            throw new ApiException(ApiException.PAY_FIRST, "查询车辆信息需先支付查询费用");
        }
        final Map<String, Object> info = map("vin", vin, "createTime", Store.time(System.currentTimeMillis()), "userId", user.id);
        for (String key : new String[]{"brandName", "vehicleModel", "vehicleType", "ppsDate", "bodyColorDes", "engineNo",
                "displacement", "ratedPower", "wlong", "wide", "high", "crossWeight", "curbWeight", "loadWeight", "passengers",
                "tyreNumber", "tyreSize", "axleWeight", "tractionMass", "effluentStandard", "fuelType"})
        {
            info.put(key, "");
        }
        for (AuctionApi.Auction auction : mStore.auctions.values())
        {
            if (vin.equalsIgnoreCase(auction.get("vinNo")))
            {
                info.put("brandName", auction.get("brand"));
                info.put("engineNo", auction.get("engineNo"));
                info.put("displacement", auction.get("displacement"));
                info.put("fuelType", auction.get("fuelType"));
                info.put("ppsDate", auction.get("manufactureDate"));
            }
        }
        mVinHistory.add(0, info);
        return info;
    }

    private Object vinHistory(Req req)
    {
        final User user = mStore.user(req);
        final List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> item : mVinHistory)
        {
            if (user.id.equals(item.get("userId")))
            {
                list.add(item);
            }
        }
        return Store.page(list, req);
    }

    private static final class Car
    {
        String orderNo;
        String userId;
        String carNo;
        String carType;
        String engineNo;
        String frameNo;
        String type;
        /** ViolationDataModel fields; handleSign 1 pending, 2 handled, 3 done. Nothing reports violations to this server. */
        final List<Map<String, Object>> violations = new ArrayList<>();

        /** The handled violations (handleSign 2 or 3), or the pending ones. */
        List<Map<String, Object>> list(boolean handled)
        {
            final List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> item : violations)
            {
                if (handled != Integer.valueOf(1).equals(item.get("handleSign")))
                {
                    list.add(item);
                }
            }
            return list;
        }
    }
}
